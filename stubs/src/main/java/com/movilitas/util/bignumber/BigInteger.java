// Replaces com.movilitas.util.bignumber.BigInteger of the maker's util library: arbitrary-precision integers, on
// java.math.BigInteger.
package com.movilitas.util.bignumber;

public class BigInteger extends java.math.BigInteger {

	private static final long serialVersionUID = 1L;

	public BigInteger(String value, int radix) {
		super(value, radix);
	}

	private BigInteger(java.math.BigInteger value) {
		super(value.toByteArray());
	}

	@Override
	public BigInteger subtract(java.math.BigInteger value) {
		return new BigInteger(super.subtract(value));
	}

	@Override
	public BigInteger divide(java.math.BigInteger value) {
		return new BigInteger(super.divide(value));
	}
}
