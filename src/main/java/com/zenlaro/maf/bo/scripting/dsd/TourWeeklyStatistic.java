/*
 * Collects weekly figures for a driver, week, region and route: 28 nullable Double amounts and a
 * map of amounts per expense type, alongside string keys for each column. Each amount has a setter
 * that replaces it and an add method that folds a new value into the running total through
 * sumValues, so a caller can feed many partial records and read the totals back through the
 * getters. Amounts start as null, not zero, and stay null until a non-null value arrives. Calling
 * a setter after add calls discards what was summed, while add calls made after a setter build on
 * the set value.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import java.util.HashMap;
import java.util.Map;

public class TourWeeklyStatistic {

	/**
	 * Each key string equals its constant's name; nothing in this class reads these keys, and
	 * field values are reached only through the accessors.
	 */
	public static String LASTUPDATETIMESTAMP = "LASTUPDATETIMESTAMP";
	public static String DRIVER = "DRIVER";
	public static String WEEK = "WEEK";
	public static String REGION = "REGION";
	public static String ROUTE = "ROUTE";
	public static String PLANNEDLOAD = "PLANNEDLOAD";
	public static String SHIPPINGADJUSTMENT = "SHIPPINGADJUSTMENT";
	public static String NETLOAD = "NETLOAD";
	public static String TRANSFERFRESH = "TRANSFERFRESH";
	public static String TRANSFERRETURN = "TRANSFERRETURN";
	public static String DAMAGED = "DAMAGED";
	public static String RSRADJUSTMENTFRESH = "RSRADJUSTMENTFRESH";
	public static String RSRADJUSTMENTRETURN = "RSRADJUSTMENTRETURN";
	public static String FROMFUTUREDAYINVENTORY = "FROMFUTUREDAYINVENTORY";
	public static String NETINVENTORYADJUSTMENT = "NETINVENTORYADJUSTMENT";
	public static String UNLOADRETURNS = "UNLOADRETURNS";
	public static String UNLOADFRESH = "UNLOADFRESH";
	public static String UNLOADDAMAGED = "UNLOADDAMAGED";
	public static String SAMPLES = "SAMPLES";
	public static String PROMOTIONS = "PROMOTIONS";
	public static String DRIVERDISCOUNTS = "DRIVERDISCOUNTS";
	public static String RSRPRICEOVERRIDES = "RSRPRICEOVERRIDES";
	public static String TOTALCREDITS = "TOTALCREDITS";
	public static String NETLOADCREDITS = "NETLOADCREDITS";
	public static String BODPREVTRUCKSTOCKFRESH = "BODPREVTRUCKSTOCKFRESH";
	public static String BODPREVTRUCKSTOCKRETURN = "BODPREVTRUCKSTOCKRETURN";
	public static String PREVACCOUNTBALANCE = "PREVACCOUNTBALANCE";
	public static String PREVOVERSHORT = "PREVOVERSHORT";
	public static String ARCHARGES = "ARCHARGES";
	public static String DEPOSIT = "DEPOSIT";
	public static String EXPENSES = "EXPENSES";
	public static String ACCOUNTBALANCES = "ACCOUNTBALANCES";
	public static String EODTRUCKSTOCKFRESH = "EODTRUCKSTOCKFRESH";
	public static String EODTRUCKSTOCKRETURN = "EODTRUCKSTOCKRETURN";

	/**
	 * Stored and returned exactly as given, and null until set.
	 */
	private Long lastUpdateTime;
	private String driver;
	/**
	 * Kept as an opaque string with no parsing or format check, so two different spellings of the
	 * same week stay distinct.
	 */
	private String week;
	private RegionInfo region;
	private String route;
	/**
	 * Null here means nothing has been recorded yet, and the getter reports it as null rather than
	 * 0.0; a caller that unboxes any amount getter's result gets a NullPointerException until a
	 * value arrives.
	 */
	private Double plannedLoad;
	private Double shippingAdjustment;
	private Double netLoad;

	private Double transferFresh;
	private Double transferReturn;

	private Double damaged;
	private Double rsrAdjustmentFresh;
	private Double rsrAdjustmentReturn;
	private Double fromFutureDayInventory;
	private Double netInventoryAdjustment;
	private Double unloadReturns;
	private Double unloadFresh;
	private Double unloadDamaged;
	private Double samples;
	private Double promotions;
	private Double driverDiscounts;
	private Double rsrPriceOverrides;
	private Double totalCredits;
	private Double netLoadCredits;
	private Double bodPrevTruckStockFresh;
	private Double bodPrevTruckStockReturn;
	private Double prevAccountBalance;
	private Double prevOverShort;
	private Double arCharges;
	private Double deposit;
	/**
	 * Starts as an empty HashMap so addExpenses works on a fresh object, keeping one running total
	 * per expense type key; a HashMap also accepts null as a type key.
	 */
	private Map<String,Double> expenses = new HashMap<>();
	private Double accountBalances;
	private Double eodTruckStockFresh;
	private Double eodTruckStockReturn;

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * No add or set method updates this timestamp, so it is only as current as the caller keeps
	 * it.
	 */
	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public RegionInfo getRegion() {
		return region;
	}

	public void setRegion(RegionInfo region) {
		this.region = region;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public Double getPlannedLoad() {
		return plannedLoad;
	}

	/**
	 * Example: with plannedLoad null, addPlannedLoad(12.0) stores 12.0, a second
	 * addPlannedLoad(3.5) stores 15.5, and addPlannedLoad(null) leaves 15.5 in place.
	 */
	public void addPlannedLoad(Double value) {
		this.plannedLoad = sumValues(this.plannedLoad, value);
	}

	/**
	 * Replaces any running total; setPlannedLoad(null) resets the field so the next add starts
	 * from its value alone.
	 */
	public void setPlannedLoad(Double plannedLoad) {
		this.plannedLoad = plannedLoad;
	}

	public Double getShippingAdjustment() {
		return shippingAdjustment;
	}

	public void addShippingAdjustment(Double value) {
		this.shippingAdjustment = sumValues(this.shippingAdjustment, value);
	}

	public void setShippingAdjustment(Double shippingAdjustment) {
		this.shippingAdjustment = shippingAdjustment;
	}

	public Double getNetLoad() {
		return netLoad;
	}

	/**
	 * The net load is only what callers add or set here; this class does not derive it from
	 * plannedLoad or shippingAdjustment.
	 */
	public void addNetLoad(Double value) {
		this.netLoad = sumValues(this.netLoad, value);
	}

	public void setNetLoad(Double netLoad) {
		this.netLoad = netLoad;
	}

	public Double getTransferFresh() {
		return transferFresh;
	}

	public void addTransferFresh(Double value) {
		this.transferFresh = sumValues(this.transferFresh, value);
	}

	public void setTransferFresh(Double transferFresh) {
		this.transferFresh = transferFresh;
	}

	public Double getTransferReturn() {
		return transferReturn;
	}

	public void addTransferReturn(Double value) {
		this.transferReturn = sumValues(this.transferReturn, value);
	}

	public void setTransferReturn(Double transferReturn) {
		this.transferReturn = transferReturn;
	}

	public Double getDamaged() {
		return damaged;
	}

	public void addDamaged(Double value) {
		this.damaged = sumValues(this.damaged, value);
	}

	public void setDamaged(Double damaged) {
		this.damaged = damaged;
	}

	public Double getRsrAdjustmentFresh() {
		return rsrAdjustmentFresh;
	}

	public void addRsrAdjustmentFresh(Double value) {
		this.rsrAdjustmentFresh = sumValues(this.rsrAdjustmentFresh, value);
	}

	public void setRsrAdjustmentFresh(Double rsrAdjustmentFresh) {
		this.rsrAdjustmentFresh = rsrAdjustmentFresh;
	}

	public Double getRsrAdjustmentReturn() {
		return rsrAdjustmentReturn;
	}

	public void addRsrAdjustmentReturn(Double value) {
		this.rsrAdjustmentReturn = sumValues(this.rsrAdjustmentReturn, value);
	}

	public void setRsrAdjustmentReturn(Double rsrAdjustmentReturn) {
		this.rsrAdjustmentReturn = rsrAdjustmentReturn;
	}

	public Double getFromFutureDayInventory() {
		return fromFutureDayInventory;
	}

	public void addFromFutureDayInventory(Double value) {
		this.fromFutureDayInventory = sumValues(this.fromFutureDayInventory, value);
	}

	public void setFromFutureDayInventory(Double fromFutureDayInventory) {
		this.fromFutureDayInventory = fromFutureDayInventory;
	}

	public Double getNetInventoryAdjustment() {
		return netInventoryAdjustment;
	}

	public void addNetInventoryAdjustment(Double value) {
		this.netInventoryAdjustment = sumValues(this.netInventoryAdjustment, value);
	}

	public void setNetInventoryAdjustment(Double netInventoryAdjustment) {
		this.netInventoryAdjustment = netInventoryAdjustment;
	}

	public Double getUnloadReturns() {
		return unloadReturns;
	}

	public void addUnloadReturns(Double value) {
		this.unloadReturns = sumValues(this.unloadReturns, value);
	}

	public void setUnloadReturns(Double unloadReturns) {
		this.unloadReturns = unloadReturns;
	}

	public Double getUnloadFresh() {
		return unloadFresh;
	}

	public void addUnloadFresh(Double value) {
		this.unloadFresh = sumValues(this.unloadFresh, value);
	}

	public void setUnloadFresh(Double unloadFresh) {
		this.unloadFresh = unloadFresh;
	}

	public Double getUnloadDamaged() {
		return unloadDamaged;
	}

	public void addUnloadDamaged(Double value) {
		this.unloadDamaged = sumValues(this.unloadDamaged, value);
	}

	public void setUnloadDamaged(Double unloadDamaged) {
		this.unloadDamaged = unloadDamaged;
	}

	public Double getSamples() {
		return samples;
	}

	public void addSamples(Double value) {
		this.samples = sumValues(this.samples, value);
	}

	public void setSamples(Double samples) {
		this.samples = samples;
	}

	public Double getPromotions() {
		return promotions;
	}

	public void addPromotions(Double value) {
		this.promotions = sumValues(this.promotions, value);
	}

	public void setPromotions(Double promotions) {
		this.promotions = promotions;
	}

	public Double getDriverDiscounts() {
		return driverDiscounts;
	}

	/**
	 * The method name is singular while the field and getter are plural; it still sums into
	 * driverDiscounts like the other add methods.
	 */
	public void addDriverDiscount(Double value) {
		this.driverDiscounts = sumValues(this.driverDiscounts, value);
	}

	public void setDriverDiscounts(Double driverDiscounts) {
		this.driverDiscounts = driverDiscounts;
	}

	public Double getRsrPriceOverrides() {
		return rsrPriceOverrides;
	}

	public void addRsrPriceOverrides(Double value) {
		this.rsrPriceOverrides = sumValues(this.rsrPriceOverrides, value);
	}

	public void setRsrPriceOverrides(Double rsrPriceOverrides) {
		this.rsrPriceOverrides = rsrPriceOverrides;
	}

	/**
	 * Like netLoad, this total is not computed from the credit fields above; only what callers add
	 * or set ends up here.
	 */
	public Double getTotalCredits() {
		return totalCredits;
	}

	public void addTotalCredits(Double value) {
		this.totalCredits = sumValues(this.totalCredits, value);
	}

	public void setTotalCredits(Double totalCredits) {
		this.totalCredits = totalCredits;
	}

	public Double getNetLoadCredits() {
		return netLoadCredits;
	}

	public void addNetLoadCredits(Double value) {
		this.netLoadCredits = sumValues(this.netLoadCredits, value);
	}

	public void setNetLoadCredits(Double netLoadCredits) {
		this.netLoadCredits = netLoadCredits;
	}

	public Double getBodPrevTruckStockFresh() {
		return bodPrevTruckStockFresh;
	}

	public void addBodPrevTruckStockFresh(Double value) {
		this.bodPrevTruckStockFresh = sumValues(this.bodPrevTruckStockFresh, value);
	}

	public void setBodPrevTruckStockFresh(Double bodPrevTruckStockFresh) {
		this.bodPrevTruckStockFresh = bodPrevTruckStockFresh;
	}

	public Double getBodPrevTruckStockReturn() {
		return bodPrevTruckStockReturn;
	}

	public void addBodPrevTruckStockReturn(Double value) {
		this.bodPrevTruckStockReturn = sumValues(this.bodPrevTruckStockReturn, value);
	}

	public void setBodPrevTruckStockReturn(Double bodPrevTruckStockReturn) {
		this.bodPrevTruckStockReturn = bodPrevTruckStockReturn;
	}

	public Double getPrevAccountBalance() {
		return prevAccountBalance;
	}

	public void addPrevAccountBalance(Double value) {
		this.prevAccountBalance = sumValues(this.prevAccountBalance, value);
	}

	public void setPrevAccountBalance(Double prevAccountBalance) {
		this.prevAccountBalance = prevAccountBalance;
	}

	public Double getPrevOverShort() {
		return prevOverShort;
	}

	public void addPrevOverShort(Double value) {
		this.prevOverShort = sumValues(this.prevOverShort, value);
	}

	public void setPrevOverShort(Double prevOverShort) {
		this.prevOverShort = prevOverShort;
	}

	public Double getArCharges() {
		return arCharges;
	}

	/**
	 * Sums into arCharges even though the method name capitalises the prefix differently from the
	 * getter and setter.
	 */
	public void addARCharges(Double value) {
		this.arCharges = sumValues(this.arCharges, value);
	}

	public void setArCharges(Double arCharges) {
		this.arCharges = arCharges;
	}

	public Double getDeposit() {
		return deposit;
	}

	public void addDeposit(Double value) {
		this.deposit = sumValues(this.deposit, value);
	}

	public void setDeposit(Double deposit) {
		this.deposit = deposit;
	}

	/**
	 * Returns the live map, not a copy, so changes a caller makes to it alter this object's
	 * totals, and later addExpenses calls see them.
	 */
	public Map<String,Double> getExpenses() {
		return expenses;
	}

	/**
	 * Example: on an empty map, addExpenses("A", 10.0) stores 10.0 under A, a second
	 * addExpenses("A", 2.5) stores 12.5, and addExpenses("B", 1.0) starts a separate total of 1.0.
	 */
	public void addExpenses(String type, Double value) {
		Double expense = sumValues(expenses.get(type), value);
		// put runs even when both operands are null, so the map can hold the type key with a null
		// total; containsKey then reports true while get still returns null.
		expenses.put(type, expense);
	}

	/**
	 * Keeps the caller's map itself, so later addExpenses calls write into it. Those calls throw
	 * UnsupportedOperationException if the map cannot be modified, and NullPointerException if
	 * null was passed here.
	 */
	public void setExpenses(Map<String,Double> expenses) {
		this.expenses = expenses;
	}

	public Double getAccountBalances() {
		return accountBalances;
	}

	public void addAccountBalances(Double value) {
		this.accountBalances = sumValues(this.accountBalances, value);
	}

	public void setAccountBalances(Double accountBalances) {
		this.accountBalances = accountBalances;
	}

	public Double getEodTruckStockFresh() {
		return eodTruckStockFresh;
	}

	public void addEodTruckStockFresh(Double value) {
		this.eodTruckStockFresh = sumValues(this.eodTruckStockFresh, value);
	}

	public void setEodTruckStockFresh(Double eodTruckStockFresh) {
		this.eodTruckStockFresh = eodTruckStockFresh;
	}

	public Double getEodTruckStockReturn() {
		return eodTruckStockReturn;
	}

	public void addEodTruckStockReturn(Double value) {
		this.eodTruckStockReturn = sumValues(this.eodTruckStockReturn, value);
	}

	public void setEodTruckStockReturn(Double eodTruckStockReturn) {
		this.eodTruckStockReturn = eodTruckStockReturn;
	}

	/**
	 * Shared by every add method and by addExpenses. A null operand counts as the missing side, so
	 * a sum exists as soon as either operand is non-null.
	 */
	private Double sumValues(Double oldValue, Double newValue) {
		// Returning newValue covers both null plus null, which yields null, and null plus 4.0,
		// which yields 4.0.
		if (oldValue == null)
			return newValue;
		// Example: 4.0 plus null keeps 4.0 instead of unboxing null and throwing.
		if (newValue == null)
			return oldValue;
		// Both operands are unboxed and added as doubles, so ordinary floating-point rounding
		// applies: 0.1 plus 0.2 gives 0.30000000000000004. Negative values simply lower the total.
		return oldValue + newValue;
	}
}
