/*
 * Declares order operations keyed by UUID, plus status reads and updates for entries keyed by a
 * String uID. Every method declares the checked Exception, so callers must catch it or pass it on.
 */
package com.zenlaro.portal.scripting;

import com.zenlaro.portal.scripting.se.entry.UIDEntry;
import com.zenlaro.portal.scripting.se.entry.UIDStatus;
import com.zenlaro.portal.scripting.se.order.SEOrder;

import java.util.List;
import java.util.UUID;

public interface SerialisationEngine {

	SEOrder updateOrder(SEOrder order) throws Exception;

	List<SEOrder> getOrders() throws Exception;
	List<SEOrder> getOrdersByOrganization(UUID orgId) throws Exception;
	SEOrder getOrder(UUID orderId) throws Exception;

	void cancelOrder(UUID orderId) throws Exception;
	void processOrder(UUID orderId) throws Exception;

	void deleteOrder(UUID orderId) throws Exception;
	
	/**
	 * This overload and the one below differ only by an extra organisation UUID argument.
	 */
	UIDEntry updateUIDStatus(String uID, UIDStatus status) throws Exception;
	
	UIDEntry updateUIDStatus(String uID, UIDStatus status, UUID organisationID) throws Exception;

	UIDEntry getUIDStatus(String uID) throws Exception;
	
	UIDEntry getUIDStatus(String uID, UUID organisationID) throws Exception;
	
}
