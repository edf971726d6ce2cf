/*
 * Holds one tour's settlement figures as plain doubles and String-keyed Double maps, and derives
 * from them paired "out" and "in" subtotals and differences for material checkout, adjustments,
 * deliveries, collections, payment adjustments and money, then overall subtotals and totals. No
 * derived figure is stored: each is worked out on every call from the current fields, so a change
 * made through a setter, an add method or a returned map shows up at once. The add methods merge
 * an amount into a map entry by summing it with any value already there, while the map setters
 * replace the whole map. fromMap and toMap convert to and from a flat map keyed by AccountType
 * names, TOURID and two literal date keys.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TourSettlement implements Serializable {

	private static final long serialVersionUID = 4441610799375484174L;
	
	
	public static String MAT_BASEPRICE = "BASEPRICE";
	/**
	 * TOURID is the key that both fromMap and toMap use for the tour id; these fields are not
	 * final, so reassigning TOURID changes the key for both directions.
	 */
	public static String TOURID = "TOURID";
	
	/**
	 * Not read or written by fromMap or toMap, so a map round trip always yields false here.
	 */
	private boolean _isProcessed = false;
	private String _tourId;
	private double _materialCheckoutAmountIn;
	private double _materialCheckoutOfftruck;
	private double _materialCheckoutCarryOver;
	private double _materialCheckoutAmountOut;
	private double _materialCheckoutAdjustmentIn;
	private double _materialCheckoutAdjustmentOut;
	private double _materialCheckoutFutureDayInv;
	/**
	 * The adjustment, collection, payment and money maps start empty, but their setters and
	 * fromMap can replace them with null; getSum copes with that, while the add methods would then
	 * throw NullPointerException.
	 */
	private Map<String, Double> _adjustmentMapIn = new HashMap<String, Double>();
	private Map<String, Double> _adjustmentMapOut = new HashMap<String, Double>();
	private double _materialDelivery;
	private double _materialDeliveryReturn;
	private double _materialDeliverySample;
	private double _materialDeliveryBuyBack;
	/**
	 * Neither fromMap nor toMap handles the memo delivery amount or _clearedMemoTickets, so both
	 * come back as 0 after a map round trip.
	 */
	private double _materialDeliveryMemo;
	private double _memoTicketAmount;
	private double _invoiceNetAmount;
	private double _invoiceTaxAmount;
	private double _invoiceDiscount;
	private Map<String, Double> _paymentAdjustmentDriver = new HashMap<String, Double>();
	private double _paymentAdjustmentsCompany;
	private Map<String, Double> _collectionMap = new HashMap<String, Double>();
	private double _clearedOpenItems;
	private double _clearedMemoTickets;
	/**
	 * Unlike the other maps this one starts null and is created only on the first addExpenses or
	 * setExpenses(String, double) call; readers must allow for null.
	 */
	private Map<String, Double> _expensesMap;
	private Map<String, Double> _moneyCheckinMap = new HashMap<String, Double>();
	private Map<String, Double> _expectedMoneyCheckinMap = new HashMap<String, Double>();
	private double _materialCheckinAmount;
	private double _materialCheckinCarryOver;
	private double _driverDifference;
	private double _companyDifference;
	/**
	 * Boxed so they can stay null; toMap writes them under literal keys rather than AccountType
	 * names.
	 */
	private Long _date;
	private Long _tourDate;

	// Convenience getters and setters

	public String getTourId() {
		return _tourId;
	}


	public void setTourId(String id) {
		_tourId = id;
	}


	public double getMaterialCheckoutAmountIn() {
		return _materialCheckoutAmountIn;
	}


	public void setMaterialCheckoutAmountIn(double materialCheckoutAmountIn) {
		_materialCheckoutAmountIn = materialCheckoutAmountIn;
	}


	
	public double getMaterialCheckoutAmountOut() {
		return _materialCheckoutAmountOut;
	}


	public void setMaterialCheckoutAmountOut(double materialCheckoutAmountOut) {
		_materialCheckoutAmountOut = materialCheckoutAmountOut;
	}


	public double getMaterialCheckoutAdjustmentIn() {
		return _materialCheckoutAdjustmentIn;
	}


	public void setMaterialCheckoutAdjustmentIn(
			double materialCheckoutAdjustmentIn) {
		_materialCheckoutAdjustmentIn = materialCheckoutAdjustmentIn;
	}


	public double getMaterialCheckoutAdjustmentOut() {
		return _materialCheckoutAdjustmentOut;
	}


	public void setMaterialCheckoutAdjustmentOut(
			double materialCheckoutAdjustmentOut) {
		_materialCheckoutAdjustmentOut = materialCheckoutAdjustmentOut;
	}


	/**
	 * Checkout subtotals add the base amount and its adjustment; offtruck, carry-over and
	 * future-day inventory take no part in any subtotal.
	 */
	public double getMaterialCheckoutSubtotalOut() {
		return	_materialCheckoutAdjustmentOut + _materialCheckoutAmountOut;
	}
	
	
	public double getMaterialCheckoutSubtotalIn() {
		return	_materialCheckoutAdjustmentIn + _materialCheckoutAmountIn;
	}


	/**
	 * The Out and In differences are exact negatives of each other, e.g. out side 10 + 1 = 11 and
	 * in side 8 + 0 = 8 give Out 3 and In -3; the same pairing holds for every other Difference
	 * pair below.
	 */
	public double getMaterialCheckoutDifferenceOut() {
		return	getMaterialCheckoutSubtotalOut() - getMaterialCheckoutSubtotalIn();
	}


	public double getMaterialCheckoutDifferenceIn() {
		return	getMaterialCheckoutSubtotalIn() -  getMaterialCheckoutSubtotalOut();
	}


	/**
	 * Returns the live map rather than a copy, so changes made by the caller alter
	 * getAdjustmentSubtotalIn and what toMap writes; the other map getters behave the same way.
	 */
	public Map<String, Double> getAdjustmentMapIn() {
		return _adjustmentMapIn;
	}


	public void setAdjustmentMapIn(Map<String, Double> _adjustmentMapIn) {
		this._adjustmentMapIn = _adjustmentMapIn;
	}
	
	
	public void addAdjustmentIn(String key, Double amount) {
		// A null amount is ignored rather than stored, so no entry is created; the same guard
		// appears in each add method that takes a Double.
		if (amount == null) {
			return;
		}
		Double initialAmountObject = _adjustmentMapIn.get(key);
		
		double initialAmount = 0;
		// A missing key counts as 0, so adding 2.5 twice under key "A" leaves 5.0 at "A"; a null
		// key is passed on to HashMap, which accepts it as an ordinary key.
		if (initialAmountObject != null) {
			initialAmount = initialAmountObject;
		}
		double finalAmount = initialAmount + amount;
		_adjustmentMapIn.put(key, finalAmount);
	}



	public Map<String, Double> getAdjustmentMapOut() {
		return _adjustmentMapOut;
	}


	public void setAdjustmentMapOut(Map<String, Double> _adjustmentMapOut) {
		this._adjustmentMapOut = _adjustmentMapOut;
	}


	// Public Getters and Setters
	
	public double getAdjustmentSubtotalOut() {
		// Sums every value in the map through getSum, so null values count as 0 and a null map
		// gives 0.
		return getSum(_adjustmentMapOut);
	}
	
	
	public double getAdjustmentSubtotalIn() {
		return getSum(_adjustmentMapIn);
	}



	public double getAdjustmentDifferenceOut() {
		return getAdjustmentSubtotalOut() - getAdjustmentSubtotalIn();
	}
	
	
	public double getAdjustmentDifferenceIn() {
		return getAdjustmentSubtotalIn() - getAdjustmentSubtotalOut();
	}



	public double getMaterialDelivery() {
		return _materialDelivery;
	}


	public void setMaterialDelivery(double materialDelivery) {
		_materialDelivery = materialDelivery;
	}


	public double getMaterialDeliveryReturn() {
		return _materialDeliveryReturn;
	}


	public void setMaterialDeliveryReturn(double materialDeliveryReturn) {
		_materialDeliveryReturn = materialDeliveryReturn;
	}


	public double getMaterialDeliverSample() {
		return _materialDeliverySample;
	}


	public void setMaterialDeliverySample(double materialdeliverSample) {
		_materialDeliverySample = materialdeliverSample;
	}


	public double getMaterialDeliverBuyBack() {
		return _materialDeliveryBuyBack;
	}


	public void setMaterialDeliveryBuyBack(double materialdeliverbuyBack) {
		_materialDeliveryBuyBack = materialdeliverbuyBack;
	}


	public double getMaterialDeliverMemo() {
		return _materialDeliveryMemo;
	}


	public void setMaterialDeliveryMemo(double materialdelivermemo) {
		_materialDeliveryMemo = materialdelivermemo;
	}


	/**
	 * Delivery, sample and memo amounts count on the out side; buy-backs and returns count on the
	 * in side.
	 */
	public double getMaterialDeliverySubtotalOut() {
		return	_materialDelivery + _materialDeliverySample + _materialDeliveryMemo;
	}
	
	
	public double getMaterialDeliverySubtotalIn() {
		return	_materialDeliveryBuyBack + _materialDeliveryReturn;
	}


	public double getMaterialDeliveryDifferenceOut() {
		return	getMaterialDeliverySubtotalOut() - getMaterialDeliverySubtotalIn();
	}


	public double getMaterialDeliveryDifferenceIn() {
		return	getMaterialDeliverySubtotalIn() - getMaterialDeliverySubtotalOut();
	}

	
	/**
	 * The out side also counts the material check-in amount, which has no counterpart on the in
	 * side, so it feeds straight into the material difference.
	 */
	public double getMaterialSubtotalOut() {
		return	getAdjustmentSubtotalOut() + getMaterialCheckinSubtotal() + getMaterialCheckoutSubtotalOut() 
				+ getMaterialDeliverySubtotalOut();
	}
	

	public double getMaterialSubtotalIn() {
		return	getAdjustmentSubtotalIn() + getMaterialCheckoutSubtotalIn() + getMaterialDeliverySubtotalIn();
	}


	public double getMaterialDifferenceOut() {
		return	getMaterialSubtotalOut() - getMaterialSubtotalIn();
	}
	

	public double getMaterialDifferenceIn() {
		return	getMaterialSubtotalIn() - getMaterialSubtotalOut();
	}



	public double getInvoiceNetAmount() {
		return _invoiceNetAmount;
	}


	public void setInvoiceNetAmount(double invoiceNetAmount) {
		_invoiceNetAmount = invoiceNetAmount;
	}
	

	public double getInvoiceTaxAmount() {
		return _invoiceTaxAmount;
	}


	public void setInvoiceTaxAmount(double invoiceTaxAmount) {
		_invoiceTaxAmount = invoiceTaxAmount;
	}
	
	
	/**
	 * The invoice discount is not part of this subtotal or of any other derived figure.
	 */
	public double getInvoiceSubtotal() {
		return _invoiceNetAmount + _invoiceTaxAmount;
	}


	public double getMemoTicketAmount() {
		return _memoTicketAmount;
	}


	public void setMemoTicketAmount(double memoAmount) {
		_memoTicketAmount = memoAmount;
	}


	public double getClearedOpenItemAmount() {
		return _clearedOpenItems;
	}


	public void setClearedOpenItemAmount(double itemAmount) {
		_clearedOpenItems = itemAmount;
	}
	
	public double getClearedMemoTickets() {
		return _clearedMemoTickets;
	}


	public void setClearedMemoTickets(double itemAmount) {
		_clearedMemoTickets = itemAmount;
	}



	public Map<String, Double> getCollectionMap() {
		return _collectionMap;
	}


	public void setCollectionMap(Map<String, Double> _collectionMap) {
		this._collectionMap = _collectionMap;
	}


	public void addCollection(String key, Double amount) {
		if (amount == null) {
			return;
		}
		Double initialAmountObject = _collectionMap.get(key);
		
		double initialAmount = 0;
		if (initialAmountObject != null) {
			initialAmount = initialAmountObject;
		}
		double finalAmount = initialAmount + amount;
		_collectionMap.put(key, finalAmount);
	}


	public double getCollectionSubtotalOut() {
		return	getSum(_collectionMap);
	}
	
	
	/**
	 * Cleared memo tickets plus cleared open items form the in side, set against the summed
	 * collection map on the out side.
	 */
	public double getCollectionSubtotalIn() {
		return _clearedMemoTickets + _clearedOpenItems;
	}


	public double getCollectionDifferenceOut() {
		return	getCollectionSubtotalOut() - getCollectionSubtotalIn();
	}

	
	public double getCollectionDifferenceIn() {
		return	getCollectionSubtotalIn() - getCollectionSubtotalOut();
	}
	
	
	public double getPaymentAdjustmentCompany() {
		return _paymentAdjustmentsCompany;
	}

	
	public void setPaymentAdjustmentCompany(double paymentAdjustment) {
		_paymentAdjustmentsCompany = paymentAdjustment;
	}

	public Map<String, Double> getPaymentAdjustmentDriver() {
		return _paymentAdjustmentDriver;
	}


	public void setPaymentAdjustmentDriver(
			Map<String, Double> _paymentAdjustmentDriver) {
		this._paymentAdjustmentDriver = _paymentAdjustmentDriver;
	}
	
	
	public void addPaymentAdjustmentDriver(String key, Double amount) {
		if (amount == null) {
			return;
		}
		Double initialAmountObject = _paymentAdjustmentDriver.get(key);
		
		double initialAmount = 0;
		if (initialAmountObject != null) {
			initialAmount = initialAmountObject;
		}
		double finalAmount = initialAmount + amount;
		_paymentAdjustmentDriver.put(key, finalAmount);
	}

	/**
	 * The driver side comes from the summed map, while the company side is a single stored amount.
	 */
	public double getPaymentAdjustmentDriverSubtotal() {
		return getSum(_paymentAdjustmentDriver);
	}
	
	
	public double getPaymentAdjustmentDriverDifference() {
		return getPaymentAdjustmentDriverSubtotal() - getPaymentAdjustmentCompany();
	}
	
	public double getPaymentAdjustmentCompanyDifference() {
		return getPaymentAdjustmentCompany() - getPaymentAdjustmentDriverSubtotal();
	}
	
	
	public Map<String, Double> getExpenses() {
		return _expensesMap;
	}
	
	
	public double getTotalExpenses() {
		// Skips null values, so a map holding only nulls, or no map at all, gives 0.
		double total = 0;
		if (_expensesMap != null) {
			for (String key : _expensesMap.keySet()) {
				Double value = _expensesMap.get(key);
				if (value != null) {
					total += value;
				}
			}
		}
		
		return total;
	}


	public void addExpenses(String type, double expenses) {
		// Creates the expenses map on first use, then adds to any existing value of the same type,
		// e.g. adding 3 and then 4 under one type stores 7.
		if (_expensesMap == null) {
			_expensesMap = new HashMap<String, Double>();
		}
		Double value = _expensesMap.get(type);
		if (value == null) {
			value = expenses;
		} else {
			value = value + expenses;
		}
		_expensesMap.put(type, value);
	}


	/**
	 * Overwrites rather than adds: a later call with the same type replaces the earlier value.
	 */
	public void setExpenses(String type, double expenses) {
		if (_expensesMap == null) {
			_expensesMap = new HashMap<String, Double>();
		}
		_expensesMap.put(type, expenses);
	}
	
	
	/**
	 * Replaces the whole map and may set it to null, which sends the expenses map back to its
	 * uncreated state.
	 */
	public void setExpenses(Map<String, Double> expenses) {
		_expensesMap = expenses;
	}


	public Map<String, Double> getMoneyCheckinMap() {
		return _moneyCheckinMap;
	}
	
	
	public void setMoneyCheckinMap(Map<String, Double> moneyCheckinMap) {
		_moneyCheckinMap = moneyCheckinMap;
	}

	
	public void addCheckinMoney(String key, Double amount) {
		if (amount == null) {
			return;
		}
		// Null or empty keys are pooled under the key "99", so those amounts add up in one entry
		// instead of being lost.
		if (key == null || key.length() == 0) {
			key = "99";
		}
		
		Double initialAmountObject = _moneyCheckinMap.get(key);
		
		double initialAmount = 0;
		if (initialAmountObject != null) {
			initialAmount = initialAmountObject;
		}
		double finalAmount = initialAmount + amount;
		_moneyCheckinMap.put(key, finalAmount);
	}


	public double getMoneyCheckinSubtotal() {
		return getSum(_moneyCheckinMap);
	}


	public Map<String, Double> getExpectedMoneyCheckinMap() {
		return _expectedMoneyCheckinMap;
	}


	public void setExpectedMoneyCheckinMap(
			Map<String, Double> expectedCheckinMap) {
		_expectedMoneyCheckinMap = expectedCheckinMap;
	}
	
	
	public void addExpectedCheckinMoney(String key, Double amount) {
		if (amount == null) {
			return;
		}
		Double initialAmountObject = _expectedMoneyCheckinMap.get(key);
		
		double initialAmount = 0;
		if (initialAmountObject != null) {
			initialAmount = initialAmountObject;
		}
		double finalAmount = initialAmount + amount;
		_expectedMoneyCheckinMap.put(key, finalAmount);
	}
	
	
	public double getExpectedMoneyCheckinSubtotal() {
		return getSum(_expectedMoneyCheckinMap);
	}


	public double getMaterialCheckinAmount() {
		return _materialCheckinAmount;
	}
	
	
	public void setMaterialCheckinAmount(double materialCheckinAmount) {
		_materialCheckinAmount = materialCheckinAmount;
	}


	/**
	 * Both the check-in subtotal and the check-in difference simply return the stored check-in
	 * amount; nothing is subtracted.
	 */
	public double getMaterialCheckinSubtotal() {
		return _materialCheckinAmount;
	}


	public double getMaterialCheckinDifference() {
		return _materialCheckinAmount;
	}


	public double getMoneySubtotalOut() {
		
		// Unlike getTotalExpenses this loop unboxes each value with no null check, so it needs
		// every value in the expenses map to be non-null or it throws NullPointerException.
		double expenses = 0;
		if (_expensesMap != null) {
			for (String key : _expensesMap.keySet()) {
				expenses += (_expensesMap.get(key));
			}
		}
		
		// The out side adds counted money, driver payment adjustments, collections and expenses;
		// getMoneySubtotalIn sets expected money, invoice net plus tax, the company payment
		// adjustment and cleared items against them.
		return	
				getMoneyCheckinSubtotal() + getPaymentAdjustmentDriverSubtotal() + getCollectionSubtotalOut() 
				+ expenses;
	}
	

	public double getMoneySubtotalIn() {
		return	
				getExpectedMoneyCheckinSubtotal() + getInvoiceSubtotal() + 
				getPaymentAdjustmentCompany() + getCollectionSubtotalIn();
	}


	public double getMoneyDifferenceOut() {
		return	getMoneySubtotalOut() - getMoneySubtotalIn();
	}
	

	public double getMoneyDifferenceIn() {
		return	getMoneySubtotalIn() - getMoneySubtotalOut();
	}


	/**
	 * Overall subtotals add the material and money sections on each side, each of which is worked
	 * out again from the fields on this call.
	 */
	public double getSubtotalOut() {
		return	getMaterialSubtotalOut() + getMoneySubtotalOut();
	}


	public double getSubtotalIn() {
		return	getMaterialSubtotalIn() + getMoneySubtotalIn();
	}


	public double getDriverDifference() {
		return _driverDifference;
	}


	public void setDriverDifference(double driverDifference) {
		_driverDifference = driverDifference;
	}


	public double getCompanyDifference() {
		return _companyDifference;
	}


	public void setCompanyDifference(double companyDifference) {
		_companyDifference = companyDifference;
	}


	/**
	 * These two are exact negatives of each other, e.g. company 5 and driver 2 give Out 3 and In
	 * -3.
	 */
	public double getDifferenceBookingDifferenceOut() {
		return	getCompanyDifference() - getDriverDifference();
	}
	

	public double getDifferenceBookingDifferenceIn() {
		return	getDriverDifference() - getCompanyDifference();
	}
	

	public double getTotalOut() {
		// The company difference is added on the out side and the driver difference on the in
		// side, so they sit on opposite sides of the totals.
		return	getSubtotalOut() + getCompanyDifference();
	}


	public double getTotalIn() {
		return	getSubtotalIn() + getDriverDifference();
	}


	public boolean isProcessed() {
		return _isProcessed;
	}


	public void setProcessed(boolean processed) {
		_isProcessed = processed;
	}


	public Long getDate() {
		return _date;
	}


	public void setDate(Long date) {
		_date = date;
	}


	public double getMaterialCheckoutOfftruck() {
		return _materialCheckoutOfftruck;
	}


	public void setMaterialCheckoutOfftruck(double _materialCheckoutOfftruck) {
		this._materialCheckoutOfftruck = _materialCheckoutOfftruck;
	}


	public double getMaterialCheckoutCarryOver() {
		return _materialCheckoutCarryOver;
	}


	public void setMaterialCheckoutCarryOver(double _materialCheckoutCarryOver) {
		this._materialCheckoutCarryOver = _materialCheckoutCarryOver;
	}


	public Long getTourDate() {
		return _tourDate;
	}


	public void setTourDate(Long _tourDate) {
		this._tourDate = _tourDate;
	}


	public static TourSettlement fromMap(Map<String, Object> map) {
		// Each scalar value is cast to Double and unboxed into a double setter, so the map must
		// hold a non-null Double under every such key; a missing key throws NullPointerException
		// and a value of another type throws ClassCastException.
		TourSettlement objectStructure = new TourSettlement();
		
		objectStructure.setTourId((String) map.get(TourSettlement.TOURID));
		objectStructure.setMaterialCheckoutAmountIn((Double) map.get(AccountType.MATERIALCHECKOUT_IN.toString()));
		objectStructure.setMaterialCheckoutAmountOut((Double) map.get(AccountType.MATERIALCHECKOUT_OUT.toString()));
		objectStructure.setMaterialCheckoutOfftruck((Double) map.get(AccountType.MATERIALCHECKOUT_OFFTRUCK.toString()));
		objectStructure.setMaterialCheckoutCarryOver((Double) map.get(AccountType.MATERIALCHECKOUT_CARRYOVER.toString()));
		
		objectStructure.setMaterialCheckoutAdjustmentIn((Double) map.get(AccountType.MATERIALCHECKOUTDIFFERENCE_IN.toString()));
		objectStructure.setMaterialCheckoutAdjustmentOut((Double) map.get(AccountType.MATERIALCHECKOUTDIFFERENCE_OUT.toString()));
		objectStructure.setMaterialCheckoutFutureDayInv((Double) map.get(AccountType.MATERIALCHECKOUT_FUTUREDAYINV.toString()));
		// The map casts are unchecked: a wrong element type surfaces only later, when a value is
		// read. A missing map key just installs null.
		objectStructure.setAdjustmentMapIn((Map<String, Double>) map.get(AccountType.ADJUSTMENTMAP_IN.toString()));
		objectStructure.setAdjustmentMapOut((Map<String, Double>) map.get(AccountType.ADJUSTMENTMAP_OUT.toString()));
		
		objectStructure.setMaterialDelivery((Double) map.get(AccountType.MATERIALDELIVERY.toString()));
		objectStructure.setMaterialDeliveryReturn((Double) map.get(AccountType.MATERIALDELIVERYRETURN.toString()));
		objectStructure.setMaterialDeliverySample((Double) map.get(AccountType.MATERIALDELIVERYSAMPLE.toString()));
		objectStructure.setMaterialDeliveryBuyBack((Double) map.get(AccountType.MATERIALDELIVERYBUYBACK.toString()));
		
		objectStructure.setMemoTicketAmount((Double) map.get(AccountType.MEMOTICKETAMOUNT.toString()));

		objectStructure.setInvoiceNetAmount((Double) map.get(AccountType.INVOICENETAMOUNT.toString()));		
		objectStructure.setInvoiceTaxAmount((Double) map.get(AccountType.INVOICETAXAMOUNT.toString()));
		objectStructure.setInvoiceDiscount((Double) map.get(AccountType.INVOICEDISCOUNT.toString()));
		
		objectStructure.setPaymentAdjustmentDriver((Map<String, Double>) map.get(AccountType.DRIVERPAYMENTADJUSTMENT.toString()));
		objectStructure.setPaymentAdjustmentCompany((Double) map.get(AccountType.COMPANYPAYMENTADJUSTMENT.toString()));
		objectStructure.setCollectionMap((Map<String, Double>) map.get(AccountType.COLLECTION.toString()));
		objectStructure.setClearedOpenItemAmount((Double) map.get(AccountType.CLEAREDOPENITEMS.toString()));

		objectStructure.setExpenses((Map<String, Double>) map.get(AccountType.EXPENSES.toString()));
		
		objectStructure.setMoneyCheckinMap((Map<String, Double>) map.get(AccountType.MONEYCHECKIN.toString()));
		objectStructure.setExpectedMoneyCheckinMap((Map<String, Double>) map.get(AccountType.EXPECTEDMONEYCHECKIN.toString()));
		objectStructure.setMaterialCheckinAmount((Double) map.get(AccountType.MATERIALCHECKIN.toString()));
		objectStructure.setMaterialCheckinCarryOver((Double) map.get(AccountType.MATERIALCHECKIN_CARRYOVER.toString()));
		
		objectStructure.setDriverDifference((Double) map.get(AccountType.DRIVERDIFFERENCE.toString()));
		objectStructure.setCompanyDifference((Double) map.get(AccountType.COMPANYDIFFERENCE.toString()));
		
		// The date keys are literal strings rather than AccountType names and hold Long, so a
		// missing entry simply leaves the date null.
		objectStructure.setDate((Long) map.get("DSD_OBJECT_SETTLEMENT_DATE"));
		objectStructure.setTourDate((Long) map.get("DSD_OBJECT_SETTLEMENT_TOUR_DATE"));
		
		return objectStructure;
	}
	
	
	// Conversion
	public Map<String, Object> toMap() {
		// Writes every field that fromMap reads, plus the future-day inventory value, which
		// fromMap reads as well; doubles are autoboxed to Double.
		Map<String, Object> settlementMap = new HashMap<String, Object>();
		
		settlementMap.put(TourSettlement.TOURID, _tourId);
		settlementMap.put(AccountType.MATERIALCHECKOUT_IN.toString(), _materialCheckoutAmountIn);
		settlementMap.put(AccountType.MATERIALCHECKOUT_OUT.toString(), _materialCheckoutAmountOut);
		settlementMap.put(AccountType.MATERIALCHECKOUT_OFFTRUCK.toString(), _materialCheckoutOfftruck);
		settlementMap.put(AccountType.MATERIALCHECKOUT_CARRYOVER.toString(), _materialCheckoutCarryOver);
		settlementMap.put(AccountType.MATERIALCHECKOUT_FUTUREDAYINV.toString(), _materialCheckoutFutureDayInv);
		
		settlementMap.put(AccountType.MATERIALCHECKOUTDIFFERENCE_IN.toString(), _materialCheckoutAdjustmentIn);
		settlementMap.put(AccountType.MATERIALCHECKOUTDIFFERENCE_OUT.toString(), _materialCheckoutAdjustmentOut);
		// The map fields are stored as they are, not copied, so later changes through this
		// object's add methods show up in the returned map and the other way round.
		settlementMap.put(AccountType.ADJUSTMENTMAP_IN.toString(), _adjustmentMapIn);
		settlementMap.put(AccountType.ADJUSTMENTMAP_OUT.toString(), _adjustmentMapOut);
		
		settlementMap.put(AccountType.MATERIALDELIVERY.toString(), _materialDelivery);
		settlementMap.put(AccountType.MATERIALDELIVERYRETURN.toString(), _materialDeliveryReturn);
		settlementMap.put(AccountType.MATERIALDELIVERYSAMPLE.toString(), _materialDeliverySample);
		settlementMap.put(AccountType.MATERIALDELIVERYBUYBACK.toString(), _materialDeliveryBuyBack);
		
		settlementMap.put(AccountType.MEMOTICKETAMOUNT.toString(), _memoTicketAmount);
		
		settlementMap.put(AccountType.INVOICENETAMOUNT.toString(), _invoiceNetAmount);		
		settlementMap.put(AccountType.INVOICETAXAMOUNT.toString(), _invoiceTaxAmount);
		settlementMap.put(AccountType.INVOICEDISCOUNT.toString(), _invoiceDiscount);
		
		settlementMap.put(AccountType.DRIVERPAYMENTADJUSTMENT.toString(), _paymentAdjustmentDriver);
		settlementMap.put(AccountType.COMPANYPAYMENTADJUSTMENT.toString(), _paymentAdjustmentsCompany);
		settlementMap.put(AccountType.COLLECTION.toString(), _collectionMap);
		settlementMap.put(AccountType.CLEAREDOPENITEMS.toString(), _clearedOpenItems);

		// May store null here if no expense was ever added or set.
		settlementMap.put(AccountType.EXPENSES.toString(), _expensesMap);
		
		settlementMap.put(AccountType.MONEYCHECKIN.toString(), _moneyCheckinMap);
		settlementMap.put(AccountType.EXPECTEDMONEYCHECKIN.toString(), _expectedMoneyCheckinMap);
		settlementMap.put(AccountType.MATERIALCHECKIN.toString(), _materialCheckinAmount);
		
		settlementMap.put(AccountType.MATERIALCHECKIN_CARRYOVER.toString(), _materialCheckinCarryOver);
		
		settlementMap.put(AccountType.DRIVERDIFFERENCE.toString(), _driverDifference);
		settlementMap.put(AccountType.COMPANYDIFFERENCE.toString(), _companyDifference);
		
		settlementMap.put("DSD_OBJECT_SETTLEMENT_DATE", _date);
		settlementMap.put("DSD_OBJECT_SETTLEMENT_TOUR_DATE", _tourDate);

		return settlementMap;

	}
	
	
	// Helper Functions
	
	private double getSum(Map<String, Double> map) {
		// A null map or null values count as 0, e.g. {a=1.5, b=null, c=2.0} sums to 3.5, and an
		// empty map gives 0.
		double sum = 0;
		if (map != null) {
			for (Double value : map.values()) {
				sum += (value == null) ? 0 : value;
			}
		}
		return sum;
	}


	public double getInvoiceDiscount() {
		return _invoiceDiscount;
	}


	public void setInvoiceDiscount(double _invoiceDiscount) {
		this._invoiceDiscount = _invoiceDiscount;
	}


	public double getMaterialCheckinCarryOver() {
		return _materialCheckinCarryOver;
	}


	public void setMaterialCheckinCarryOver(double _materialCheckinCarryOver) {
		this._materialCheckinCarryOver = _materialCheckinCarryOver;
	}


	public double getMaterialCheckoutFutureDayInv() {
		return _materialCheckoutFutureDayInv;
	}


	public void setMaterialCheckoutFutureDayInv(double _materialCheckoutFutureDayInv) {
		this._materialCheckoutFutureDayInv = _materialCheckoutFutureDayInv;
	}
}
