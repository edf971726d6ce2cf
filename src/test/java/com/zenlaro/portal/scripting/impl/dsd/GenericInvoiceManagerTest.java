package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.INVOICES;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.REGION;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.day;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.error;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.eval;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.masterdata;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.millis;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The invoice data of a delivery (DSDInvoiceManagerImpl, as the invoice scripts would read it) and the open items of
 * a customer that the devices' payments clear (GenericCustomerManager, reached through the payment upload).
 */
public class GenericInvoiceManagerTest {

	private static DSDFixture _fixture;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
	}

	@Test
	public void invoiceDataOfADelivery() throws Exception {
		String delivery = "DEL" + _fixture.id;
		_fixture.uploadOk("DELIVERY", delivery, m("HD", m("DELNO", delivery, "REFDATE", day(0), "DRIVER", _fixture.driver, "REGION", REGION,
				"ROUTE", "007", "SHIPTO", _fixture.customer), "ITM", m("10", m("MATNO", _fixture.m1, "QTYACT", 6, "TYPE", "SALES", "PRICENET", "2.0",
				"PRICETAX", "0.5", "TOTALDISCOUNT", "0.5"), "20", m("MATNO", _fixture.m2, "QTYACT", 1, "TYPE", "SAMPLE"))));
		// 6 sold at the item's net price 2.0 (retail 2.5), tax 6 x 0.5 and discount 0.5; 1 x 4.0 as sample at the retail price of the customer's price group
		assertEquals(_fixture.billTo + " DSD Company City Driver " + _fixture.driver + " 16.0 19.0 0.5 [2:[" + _fixture.m2 + "x1.0@4.0/4.0], 3:["
				+ _fixture.m1 + "x6.0@2.5/2.0]]", eval("def i = new APP.DSDInvoiceManagerImpl(mafContext).getInvoiceData('" + delivery + "')\n"
						+ "def t = i.getTotalAmounts()\n[i.getAccountNumber(), i.getCompanyName(), i.getAddressTo().getCity(), i.getDriver(), "
						+ "t.getNetInvoice(), t.getAmountDue(), t.getDiscounts(), i.getItemsByType().collect { k, v -> k + ':' + v.collect { "
						+ "it.getMaterialNumber() + 'x' + it.getQty() + '@' + it.getRetailPrice() + '/' + it.getNetPrice() } }.sort()].join(' ')"));
		assertTrue(error(INVOICES, "getInvoiceData", "NONE" + _fixture.id).contains("Could not load delivery"));
	}

	private static List<String> openItems() throws Exception {
		List<String> ret = new ArrayList<String>();
		for (JsonNode item : masterdata("OPENITEMS").get(_fixture.customer).at("/data/entryList")) {
			ret.add(item.get("name").asText() + ":" + value(item.get("entryList"), "AMOUNT"));
		}
		return ret;
	}

	@Test
	public void paymentsClearOpenItemsOldestFirst() throws Exception {
		eval("mafContext.getMDSLifecycleManager().sendMasterdata(100L, 'OPENITEMS', '" + REGION + "', '" + _fixture.customer + "', '', '', '', '', "
				+ "(Long) null, (Long) null, (Long) null, new Date(System.currentTimeMillis() + 864000000L), [OI2: [CUSTOMER: '" + _fixture.customer
				+ "', DOCDATE: '" + day(-5) + "', AMOUNT: '20.0'], OI1: [CUSTOMER: '" + _fixture.customer + "', DOCDATE: '" + day(-9)
				+ "', AMOUNT: '10.0']] as Hashtable)\n'ok'");
		// 15.0 pays the older item and 5.0 of the newer one
		_fixture.uploadOk("PAYMENT", "P1" + _fixture.id, m("TOURNO", _fixture.tour(0), "NO", "P1" + _fixture.id, "TYPE", "CA", "TIMESTAMP", millis(0),
				"DRIVER", _fixture.driver, "CUSTOMER", _fixture.customer, "AMOUNT", "15.0", "CURRENCY", "EUR", "OPENITEMREF", "OI"));
		assertEquals("[OI2:15.0]", openItems().toString());
		// a cash deposit becomes an open item of its own, as a credit
		_fixture.uploadOk("PAYMENT", "P2" + _fixture.id, m("TOURNO", _fixture.tour(0), "NO", "P2" + _fixture.id, "TYPE", "DCA", "TIMESTAMP", millis(0),
				"DRIVER", _fixture.driver, "CUSTOMER", _fixture.customer, "AMOUNT", "5.0", "CURRENCY", "EUR"));
		assertEquals("[OI2:15.0, P2" + _fixture.id + ":-5.0]", openItems().toString());
		// the next payment uses the credit up: 5.0 and the credit's 5.0 pay 10.0 of the item
		_fixture.uploadOk("PAYMENT", "P3" + _fixture.id, m("TOURNO", _fixture.tour(0), "NO", "P3" + _fixture.id, "TYPE", "CA", "TIMESTAMP", millis(0),
				"DRIVER", _fixture.driver, "CUSTOMER", _fixture.customer, "AMOUNT", "5.0", "CURRENCY", "EUR", "OPENITEMREF", "OI"));
		assertEquals("[OI2:5.0]", openItems().toString());
		// the rest of a payment beyond the open items of a customer without master data cannot become a credit: the upload fails
		String shop = "X" + _fixture.id;
		eval("mafContext.getMDSLifecycleManager().sendMasterdata(100L, 'OPENITEMS', '" + REGION + "', '" + shop + "', '', '', '', '', (Long) null, (Long) null, "
				+ "(Long) null, new Date(System.currentTimeMillis() + 864000000L), [OI1: [CUSTOMER: '" + shop + "', DOCDATE: '" + day(-5) + "', AMOUNT: '10.0']] as Hashtable)\n'ok'");
		assertTrue(_fixture.upload("PAYMENT", "P4" + _fixture.id, m("TOURNO", _fixture.tour(0), "NO", "P4" + _fixture.id, "TYPE", "CA", "TIMESTAMP", millis(0),
				"DRIVER", _fixture.driver, "CUSTOMER", shop, "AMOUNT", "15.0", "CURRENCY", "EUR", "OPENITEMREF", "OI")).startsWith("failed"));
	}
}
