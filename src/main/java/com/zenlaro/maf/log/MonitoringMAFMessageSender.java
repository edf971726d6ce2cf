/*
 * Builds one MonitoringMessage from the caller's sender, system ID, severity, event type and text,
 * plus the Movelet, master data and device keys. It then hands the message to the persister
 * qualified as "MAF". The creation time comes from the injected generator's clock. The optional
 * additional, exception and trace payloads become stored LOB values.
 */
package com.zenlaro.maf.log;

import com.movilitas.jaxbframework.dataaccess.jaxb.JaxbDAOZenlaro;
import com.movilitas.serverutils.util.ExceptionUtil;
import com.movilitas.serverutils.util.compression.GZIPUtil;
import com.movilitas.spring3utils.util.ZenlaroRandomGenerator;
import com.zenlaro.monitoring.MonitoringEventType;
import com.zenlaro.monitoring.MonitoringMessage;
import com.zenlaro.monitoring.MonitoringMessagePersister;
import com.zenlaro.monitoring.MonitoringSeverity;
import com.zenlaro.monitoring.MonitoringTrace;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class MonitoringMAFMessageSender {

	private final MonitoringMessagePersister _monitoring;
	private final ZenlaroRandomGenerator _rand;

	@Autowired
	public MonitoringMAFMessageSender(JaxbDAOZenlaro jaxbTransmit, @Qualifier("MAF") MonitoringMessagePersister monitoring, ZenlaroRandomGenerator rand) {
		_monitoring = monitoring;
		_rand = rand;
	}

	public void sendMonitoringMessage(byte sender, long systemID, MonitoringSeverity severity, MonitoringEventType type, String message, Object additional, Object exception, MonitoringTrace trace, String moveletKeyExternal, String moveletKeyExternalExtension, String masterdataPool, String masterdataGroup, String masterdataKey, String deviceAddress) {

		MonitoringMessage msg = new MonitoringMessage();
		msg.setSender(sender);
		msg.setSystemID(systemID);
		msg.setSeverity(severity);
		msg.setMessage(message);
		msg.setEventType(type);
		// Takes the time from the injected generator's currentTime, so the timestamp follows
		// whatever clock that bean supplies.
		msg.setCreationTime(new Date(_rand.currentTime()));
		// These six keys are set on every call, even when the given value is null.
		msg.setValue("MoveletKey", moveletKeyExternal);
		msg.setValue("MoveletKeyExtension", moveletKeyExternalExtension);
		msg.setValue("MDPoolKey", masterdataPool);
		msg.setValue("MDGroupKey", masterdataGroup);
		msg.setValue("MDItemKey", masterdataKey);
		msg.setValue("DeviceAddress", deviceAddress);
		// A Throwable becomes its full stack trace and any other object its toString. The text is
		// stored as "Additional" through compressStringIfNeccessary, which decides whether to
		// compress it.
		if (additional != null) {
			String addText = null;
			if (additional instanceof Throwable) {
				addText = ExceptionUtil.generateStacktrace((Throwable) additional);
			} else {
				addText = additional.toString();
			}
			msg.setLOBValue("Additional", GZIPUtil.compressStringIfNeccessary(addText));
		}
		// Uses the same conversion as for additional but stores the text under "Stacktrace". A
		// null argument adds no entry.
		if (exception != null) {
			String ex;
			if (exception instanceof Throwable) {
				ex = ExceptionUtil.generateStacktrace((Throwable) exception);
			} else {
				ex = exception.toString();
			}
			msg.setLOBValue("Stacktrace", GZIPUtil.compressStringIfNeccessary(ex));
		}
		// Stores the trace text without the compression step applied to the other two values.
		if (trace != null) {
			msg.setLOBValue("Trace", trace.toString());
		}
		_monitoring.persistMessage(msg);
	}

}
