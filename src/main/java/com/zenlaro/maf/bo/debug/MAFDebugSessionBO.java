/*
 * Holds the connection settings for one debug session as a value object: the service and MDS host
 * and port pairs, the debug Java port, the MDS JDWP proxy port, the client address, the auth
 * system id and a session UUID. All nine values are set once by the constructor and read through
 * getters, and equals and hashCode compare and hash the same nine fields.
 */
package com.zenlaro.maf.bo.debug;

import java.util.UUID;

public class MAFDebugSessionBO {
	private final int _mafServicePort;
	private final String _mafServiceHost;
	private final String _mdsHost;
	/**
	 * Not final, unlike its neighbours, but within this class only the constructor assigns it, as
	 * with _sessionId and _mdsJDWPProxyPort.
	 */
	private int _mdsCallbackPort;
	
	private final int _debugJavaPort;
	private final String _clientAddress;
	private final long _authSystemId;
	
	private UUID _sessionId;
	
	private int _mdsJDWPProxyPort;


	/**
	 * The proxy port is the sixth argument but is stored last; because six of the arguments are
	 * ints or Strings side by side, a swapped argument still compiles.
	 */
	public MAFDebugSessionBO(int mafServicePort, String mafServiceHost, String MDSHost, 
			int mdsCallbackPort, int debugJavaPort, int mdsJDWPProxyPort,
			String clientAddress, long authSystemId, UUID sessionId) {
		super();
		_mafServicePort = mafServicePort;
		_mafServiceHost = mafServiceHost;
		_mdsHost = MDSHost;
		_mdsCallbackPort = mdsCallbackPort;
		_debugJavaPort = debugJavaPort;
		_clientAddress = clientAddress;
		_authSystemId = authSystemId;
		_sessionId = sessionId;
		_mdsJDWPProxyPort = mdsJDWPProxyPort;
	}
	
	public int getMafServicePort() {
		return _mafServicePort;
	}

	public String getMafServiceHost() {
		return _mafServiceHost;
	}

	public String getMdsHost() {
		return _mdsHost;
	}

	public int getMdsCallbackPort() {
		return _mdsCallbackPort;
	}
	
	public int getDebugJavaPort() {
		return _debugJavaPort;
	}
	
	public String getClientAddress() {
		return _clientAddress;
	}


	public long getAuthSystemId() {
		return _authSystemId;
	}
	
	public UUID getSessionId() {
		return _sessionId;
	}
	
	public int getMdsJDWPProxyPort() {
		return _mdsJDWPProxyPort;
	}
	
	@Override
	public String toString() {
		return "MAFDebugSessionBO [_mafServicePort=" + _mafServicePort + ", _mafServiceHost=" + _mafServiceHost
				+ ", _mdsHost=" + _mdsHost + ", _mdsCallbackPort=" + _mdsCallbackPort + ", _debugJavaPort="
				+ _debugJavaPort + ", _clientAddress=" + _clientAddress + ", _authSystemId=" + _authSystemId
				+ ", _sessionId=" + _sessionId + ", _mdsJDWPProxyPort=" + _mdsJDWPProxyPort + "]";
	}

	/**
	 * Hashes exactly the fields that equals compares, so equal objects hash alike; a field added
	 * to one method must be added to the other.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, e.g. 0x1_00000002
		// gives 1 ^ 2 = 3.
		result = prime * result + (int) (_authSystemId ^ (_authSystemId >>> 32));
		result = prime * result + ((_clientAddress == null) ? 0 : _clientAddress.hashCode());
		result = prime * result + _debugJavaPort;
		result = prime * result + ((_mafServiceHost == null) ? 0 : _mafServiceHost.hashCode());
		result = prime * result + _mafServicePort;
		result = prime * result + _mdsCallbackPort;
		result = prime * result + ((_mdsHost == null) ? 0 : _mdsHost.hashCode());
		result = prime * result + _mdsJDWPProxyPort;
		result = prime * result + ((_sessionId == null) ? 0 : _sessionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass is never equal to a plain
		// instance.
		if (getClass() != obj.getClass())
			return false;
		MAFDebugSessionBO other = (MAFDebugSessionBO) obj;
		if (_authSystemId != other._authSystemId)
			return false;
		// Null-safe comparison: two null addresses count as equal, while null against non-null
		// does not.
		if (_clientAddress == null) {
			if (other._clientAddress != null)
				return false;
		} else if (!_clientAddress.equals(other._clientAddress))
			return false;
		if (_debugJavaPort != other._debugJavaPort)
			return false;
		if (_mafServiceHost == null) {
			if (other._mafServiceHost != null)
				return false;
		} else if (!_mafServiceHost.equals(other._mafServiceHost))
			return false;
		if (_mafServicePort != other._mafServicePort)
			return false;
		if (_mdsCallbackPort != other._mdsCallbackPort)
			return false;
		if (_mdsHost == null) {
			if (other._mdsHost != null)
				return false;
		} else if (!_mdsHost.equals(other._mdsHost))
			return false;
		if (_mdsJDWPProxyPort != other._mdsJDWPProxyPort)
			return false;
		if (_sessionId == null) {
			if (other._sessionId != null)
				return false;
		} else if (!_sessionId.equals(other._sessionId))
			return false;
		return true;
	}
	
}
