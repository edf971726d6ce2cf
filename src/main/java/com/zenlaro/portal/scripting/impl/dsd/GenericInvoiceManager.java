/*
 * Builds the invoice data for one delivery. It loads the delivery, then the ship-to customer, the
 * bill-to customer and the configured company customer, and throws ZenlaroManagerException as soon
 * as any of them is missing. Each delivery item then becomes a priced line item, and the line
 * items are grouped by item type. getInvoiceData drives the whole flow: createLineItems resolves
 * the ship-to customer's price group once and hands it to createLineItem for every item, and
 * calcTotals then sums the grouped map. Driver and logo lookup failures are written as warnings
 * through the context's notification manager and fall back to defaults. A material lookup failure
 * is also warned about, but it still ends in an exception.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.scripting.dsd.Address;
import com.zenlaro.maf.bo.scripting.dsd.Customer;
import com.zenlaro.maf.bo.scripting.dsd.Delivery;
import com.zenlaro.maf.bo.scripting.dsd.DeliveryItem;
import com.zenlaro.maf.bo.scripting.dsd.Driver;
import com.zenlaro.maf.bo.scripting.dsd.InvoiceData;
import com.zenlaro.maf.bo.scripting.dsd.InvoiceLineItem;
import com.zenlaro.maf.bo.scripting.dsd.InvoiceTotalAmounts;
import com.zenlaro.maf.bo.scripting.dsd.Material;
import com.zenlaro.maf.bo.scripting.dsd.PriceGroup;
import com.zenlaro.maf.bo.scripting.dsd.RegionInfo;
import com.zenlaro.maf.scripting.MAFContext;
import com.zenlaro.portal.scripting.dsd.AbstractDSDManager;
import com.zenlaro.portal.scripting.dsd.InvoiceManager;
import com.zenlaro.portal.scripting.dsd.SalesDocumentManager;
import com.zenlaro.portal.scripting.dsd.ToolsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class GenericInvoiceManager extends AbstractDSDManager implements InvoiceManager {
	
	private final SalesDocumentManager _salesDocumentManager;
	private final ToolsManager _toolsManager;
	
	/**
	 * Leaves both helpers null, and the invoice methods dereference them, so building an invoice
	 * needs the context constructor.
	 */
	public GenericInvoiceManager() {
		_salesDocumentManager = null;
		_toolsManager = null;
	}
	
	public GenericInvoiceManager(MAFContext context) {
		super(context);
		_salesDocumentManager = new GenericSalesDocumentManager(context);
		_toolsManager = new GenericToolsManager(context);
	}

	@Override
	public InvoiceData getInvoiceData(String deliveryID) throws ZenlaroManagerException {
		// Each lookup depends on the previous one: the delivery names the ship-to customer, and
		// the ship-to customer names the bill-to customer.
		Delivery delivery = _salesDocumentManager.loadFullDelivery(deliveryID);
		if (delivery == null) {
			throw new ZenlaroManagerException("Could not load delivery for ID " + deliveryID + ". Please check the monitoring for errors.");
		}

		Customer customerShipTo = _toolsManager.loadCustomer(delivery.getShipTo());
		if (customerShipTo == null) {
			throw new ZenlaroManagerException("Could not load shipto customer " + delivery.getShipTo() + ". Please check the monitoring for errors.");
		}
		
		Customer customerBillTo = _toolsManager.loadCustomer(customerShipTo.getBillTo());
		if (customerBillTo == null) {
			throw new ZenlaroManagerException("Could not load billto customer " + customerShipTo.getBillTo() + ". Please check the monitoring for errors.");
		}
		
		// The company customer ID comes from configuration; that customer supplies the
		// from-address and the company name.
		String companyCustomerID = _configuration.getCustomerID();
		Customer company = _toolsManager.loadCustomer(companyCustomerID);
		if (company == null) {
			throw new ZenlaroManagerException("Could not load company customer " + companyCustomerID + ". Please check the monitoring for errors.");
		}
		
		InvoiceData invoice = new InvoiceData();
		
		// Account, to-address, credit limit and payment terms come from the bill-to customer,
		// while store number, scan-based trading and the price group come from the ship-to
		// customer.
		String accountNumber = customerBillTo.getId();
		Address addressFrom = company.getAddress();
		Address addressTo = customerBillTo.getAddress();
		Double creditLimit = customerBillTo.getCreditLimit();
		Long date = delivery.getDeliveryDate();
		String driver = loadDriverName(delivery);
		String invoiceNumber = delivery.getInvoiceNo();
		Map<Byte, List<InvoiceLineItem>> itemsByType = createLineItems(delivery, customerShipTo);
		MAFFile logo = loadLogo();
		// Only delivery type 1 marks the invoice as a memo.
		boolean memo = 1 == delivery.getType();
		String paymentTerms = customerBillTo.getPaymentTerms();
		String referenceNumber = delivery.getReferenceNumber();
		RegionInfo region = delivery.getRegion();
		boolean scanBasedTrading = customerShipTo.isScanBasedTrading();
		String storeNumber = customerShipTo.getStoreId();
		// A missing or non-String route attribute becomes an empty route; leading zeros are
		// stripped, so "000123" becomes "123".
		String route = StringUtils.stripStart(toString(delivery.getAttribute(Delivery.ROUTE)), "0");
		// Runs after createLineItems because the totals are summed from the grouped line items.
		InvoiceTotalAmounts totalAmounts = calcTotals(itemsByType, customerBillTo);
		
		invoice.setAccountNumber(accountNumber);
		invoice.setAddressFrom(addressFrom);
		invoice.setAddressTo(addressTo);
		invoice.setCreditLimit(creditLimit);
		invoice.setCustomer(customerBillTo);
		invoice.setDate(date);
		invoice.setDelivery(delivery);
		invoice.setDriver(driver);
		invoice.setInvoiceNumber(invoiceNumber);
		invoice.setItemsByType(itemsByType);
		invoice.setLogo(logo);
		invoice.setMemo(memo);
		invoice.setPaymentTerms(paymentTerms);
		invoice.setReferenceNumber(referenceNumber);
		invoice.setRegion(region);
		invoice.setRoute(route);
		invoice.setScanBasedTrading(scanBasedTrading);
		invoice.setStoreNumber(storeNumber);
		invoice.setTotalAmounts(totalAmounts);
		invoice.setCompanyName(company.getName());
		
		return invoice;
	}

	/**
	 * Returns the driver's name, or the raw driver ID when the lookup returns null or throws; a
	 * lookup exception is only logged as a warning, and only a failure to write that warning
	 * propagates.
	 */
	private String loadDriverName(Delivery delivery) throws ZenlaroManagerException {
		Driver driver = null;
		try {
			driver = _toolsManager.loadDriver(delivery.getDriver());
		} catch (ZenlaroManagerException e) {
			try {
				_context.getNotificationManager().writeWarning("Could not load driver for ID " + delivery.getDriver(),ExceptionUtils.getStackTrace(e));
			} catch (Exception e1) {
				throw new ZenlaroManagerException("Could not load driver for ID " + delivery.getDriver(), e1);
			}
		}
		return driver == null ? delivery.getDriver() : driver.getName();
	}
	
	/**
	 * The price group is resolved once for the customer passed in (the ship-to customer) and
	 * reused for every item; each list keeps the iteration order of the delivery item map's
	 * values.
	 */
	private Map<Byte, List<InvoiceLineItem>> createLineItems(Delivery delivery, Customer customer) throws ZenlaroManagerException {
		PriceGroup priceGroup = _toolsManager.loadPriceGroupForCustomer(customer.getId(),customer.getPriceGroup());
		Map<Byte, List<InvoiceLineItem>> itemsByType = new HashMap<Byte, List<InvoiceLineItem>>();
		for (DeliveryItem item: delivery.getDeliveryItems().values()) {
			// The first item of a given type creates that type's list.
			List<InvoiceLineItem> items = itemsByType.get(item.getType());
			if (items == null) {
				items = new ArrayList<InvoiceLineItem>();
				itemsByType.put(item.getType(), items);
			}
			InvoiceLineItem lineItem = createLineItem(item, priceGroup);
			items.add(lineItem);
		}
		return itemsByType;
	}

	/**
	 * Retail price comes from the price group, falling back to the material's base price. For
	 * example, with no group price, a base price of 2.5 and an item net price of 0, both the
	 * retail and net prices become 2.5.
	 */
	public InvoiceLineItem createLineItem(DeliveryItem item, PriceGroup priceGroup) throws ZenlaroManagerException {
		Material material = loadMaterial(item.getMatNo());
		if (material == null) {
			throw new ZenlaroManagerException("Could not load material for ID " + item.getMatNo() + ". Please check the monitoring for errors.");
		}
		Double retailPrice = priceGroup == null ? null : priceGroup.getPrice(material.getId());
		if (retailPrice == null) {
			retailPrice = material.getBasePrice();
		}
		// A null or zero item net price is treated as unset, so the retail price is used instead.
		Double netPrice = item.getNetPrice() == null || item.getNetPrice() == 0 ? retailPrice : item.getNetPrice();
		Double qty = getQty(item);
		Double tax = item.getPriceTax();
		InvoiceLineItem lineItem = new InvoiceLineItem();
		lineItem.setDescription(material.getDescription());
		lineItem.setExtAmount(calcExtAmount(qty, netPrice));
		lineItem.setMaterialNumber(StringUtils.stripStart(item.getMatNo(), "0"));
		lineItem.setNetPrice(netPrice);
		lineItem.setQty(qty);
		lineItem.setRetailPrice(retailPrice);
		lineItem.setType(item.getType());
		lineItem.setUpc(material.getUpc());
		lineItem.setDiscount(item.getTotalDiscount());
		lineItem.setTax(tax);
		// Charge is qty times net plus qty times tax; for example, qty 4, net 2.5 and tax 0.2 give
		// 10 + 0.8 = 10.8.
		lineItem.setCharge(calcCharge(qty, netPrice, tax));
		return lineItem;
	}

	/**
	 * Prefers the actual quantity, then the planned quantity, skipping null or zero values;
	 * otherwise returns the order quantity as is, which may be null.
	 */
	private Double getQty(DeliveryItem item) {
		if (item.getActualQty() != null && item.getActualQty() != 0) {
			return item.getActualQty();
		}
		if (item.getPlannedQty() != null && item.getPlannedQty() != 0) {
			return item.getPlannedQty();
		}
		return item.getOrderQty();
	}

	/**
	 * A null qty or price counts as zero, so the result is never null; for example, qty 3 with a
	 * null price gives 0.0.
	 */
	private Double calcExtAmount(Double qty, Double price) {
		return (qty == null ? 0d : qty) * (price == null ? 0 : price);
	}
	
	private Double calcCharge(Double qty, Double net, Double tax) {
		return calcExtAmount(qty, net) + calcExtAmount(qty, tax);
	}

	/**
	 * Accumulates amount, tax, quantity and charge per item type, and discount and net invoice
	 * across all types.
	 */
	private InvoiceTotalAmounts calcTotals(Map<Byte, List<InvoiceLineItem>> itemsByType, Customer customer) throws ZenlaroManagerException {
		InvoiceTotalAmounts total = new InvoiceTotalAmounts();
		for (Map.Entry<Byte, List<InvoiceLineItem>> entry: itemsByType.entrySet()) {
			Byte itemType = entry.getKey();
			for (InvoiceLineItem item: entry.getValue()) {
				total.addAmount(itemType, item.getExtAmount());
				total.addDiscount(item.getDiscount());
				// The tax total is recomputed as qty times per-unit tax rather than derived from
				// the charge.
				total.addTax(itemType, calcExtAmount(item.getQty(), item.getTax()));
				total.addNetInvoice(item.getExtAmount());
				total.addQuantity(itemType, item.getQty());
				total.addCharge(itemType, item.getCharge());
			}
		}
		
		// Amount due is net invoice plus taxes plus previous balance; the previous balance is
		// whatever a new InvoiceTotalAmounts holds, since nothing here sets it.
		total.addAmountDue(total.getNetInvoice());
		total.addAmountDue(total.getTaxes());
		total.addAmountDue(total.getPreviousBalance());
		return total;
	}

	/**
	 * On a lookup exception this writes a warning and returns null, which makes createLineItem
	 * throw its "Could not load material" error; a failure to write the warning is rethrown
	 * wrapped.
	 */
	private Material loadMaterial(String matNo) throws ZenlaroManagerException {
		try {
			return _toolsManager.loadMaterial(matNo);
		} catch (ZenlaroManagerException e) {
			try {
				_context.getNotificationManager().writeWarning("Exception while trying to load material for ID " + matNo + ": " + e.getMessage(), ExceptionUtils.getStackTrace(e));
				return null;
			} catch (Exception e1) {
				throw new ZenlaroManagerException(e1.getMessage(), e1);
			}
		}
	}

	/**
	 * A blank configured ID yields no logo. A load failure is warned about and yields null, and
	 * even a failure to write that warning is swallowed, so the logo never aborts the invoice.
	 */
	private MAFFile loadLogo() {
		String id = _configuration.getInvoiceLogoFileID();
		try {
			return StringUtils.isBlank(id) ? null : loadImageFile(id);
		} catch (ZenlaroManagerException e) {
			try {
				_context.getNotificationManager().writeWarning("Could not load invoice logo: " + e.getMessage(), ExceptionUtils.getStackTrace(e));
			} catch (Exception ignored) {
			}
			return null;
		}
	}
	
	/**
	 * Only a String attribute passes through unchanged; null or any other type becomes "".
	 */
	private String toString(Object attribute) {
		return attribute == null || !(attribute instanceof String) ?
				"" :
				(String)attribute;
	}

}
