/*
 * Creates blank EPCIS capture and standard business document model objects through static builder
 * methods, and maps an event type, given either as a name or as a class, to a new converter for
 * that kind of event. Only the two converter lookups are instance methods, so callers reach them
 * through the shared instance from getInstance, while every builder can be called on the class
 * directly. Nothing is cached: each builder and each lookup returns a fresh object, which the
 * caller then owns and fills in. The two lookups that take a string turn it into an enum constant
 * through that enum's fromValue.
 */
package com.zenlaro.portal.scripting.epcis;

import com.zenlaro.portal.scripting.epcis.models.EPC;
import com.zenlaro.portal.scripting.epcis.models.capture.ActionType;
import com.zenlaro.portal.scripting.epcis.models.capture.AggregationEventExtension2Type;
import com.zenlaro.portal.scripting.epcis.models.capture.AggregationEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.AggregationEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessLocationType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionListType;
import com.zenlaro.portal.scripting.epcis.models.capture.BusinessTransactionType;
import com.zenlaro.portal.scripting.epcis.models.capture.DestinationListType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISBodyExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISBodyType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISDocumentExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISDocumentType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventListExtension2Type;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISEventListExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISHeaderExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCISHeaderType;
import com.zenlaro.portal.scripting.epcis.models.capture.EPCListType;
import com.zenlaro.portal.scripting.epcis.models.capture.EventListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ILMDExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.ILMDType;
import com.zenlaro.portal.scripting.epcis.models.capture.ObjectEventExtension2Type;
import com.zenlaro.portal.scripting.epcis.models.capture.ObjectEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.ObjectEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityElementType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.QuantityListType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.ReadPointType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceDestType;
import com.zenlaro.portal.scripting.epcis.models.capture.SourceListType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransactionEventExtension2Type;
import com.zenlaro.portal.scripting.epcis.models.capture.TransactionEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransactionEventType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransformationEventExtensionType;
import com.zenlaro.portal.scripting.epcis.models.capture.TransformationEventType;
import com.zenlaro.portal.scripting.epcis.models.standard.BusinessScope;
import com.zenlaro.portal.scripting.epcis.models.standard.BusinessService;
import com.zenlaro.portal.scripting.epcis.models.standard.ContactInformation;
import com.zenlaro.portal.scripting.epcis.models.standard.CorrelationInformation;
import com.zenlaro.portal.scripting.epcis.models.standard.DocumentIdentification;
import com.zenlaro.portal.scripting.epcis.models.standard.Manifest;
import com.zenlaro.portal.scripting.epcis.models.standard.ManifestItem;
import com.zenlaro.portal.scripting.epcis.models.standard.Partner;
import com.zenlaro.portal.scripting.epcis.models.standard.PartnerIdentification;
import com.zenlaro.portal.scripting.epcis.models.standard.Scope;
import com.zenlaro.portal.scripting.epcis.models.standard.ScopeAttributes;
import com.zenlaro.portal.scripting.epcis.models.standard.ServiceTransaction;
import com.zenlaro.portal.scripting.epcis.models.standard.StandardBusinessDocument;
import com.zenlaro.portal.scripting.epcis.models.standard.StandardBusinessDocumentHeader;
import com.zenlaro.portal.scripting.epcis.models.standard.TypeOfServiceTransaction;

public class EpcisFactory {

	/**
	 * The one shared instance; it stays null until the first call to getInstance creates it.
	 */
	private static EpcisFactory factory = null;
	
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private EpcisFactory() {}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call. An
	 * instance is needed only for the two getEPCISEventProcessor overloads, because every other
	 * method here is static.
	 */
	public static EpcisFactory getInstance() {
		if (factory==null)
			factory = new EpcisFactory();
		return factory;
	}

	/**
	 * Passes the string straight to ActionType.fromValue, so what an unknown or null string gives
	 * depends entirely on that enum.
	 */
	public static ActionType getActionType(String type) {
		ActionType action = ActionType.fromValue(type);
		return action;
	}
	
	/**
	 * This and each builder below returns a new, unpopulated object on every call, never a shared
	 * one, so changing one result does not affect another.
	 */
	public static AggregationEventExtension2Type getAggregationEventExtension2Type() {
		return new AggregationEventExtension2Type();
	}
	
	public static AggregationEventExtensionType getAggregationEventExtensionType() {
		return new AggregationEventExtensionType();
	}
	public static AggregationEventType getAggregationEventType() {
		return new AggregationEventType();
	}
	public static BusinessLocationExtensionType getBusinessLocationExtensionType() {
		return new BusinessLocationExtensionType();
	}
	public static BusinessLocationType getBusinessLocationType() {
		return new BusinessLocationType();
	}
	public static BusinessService getBusinessService() {
		return new BusinessService();
	}
	public static BusinessScope getBusinessScope() {
		return new BusinessScope();
	}
	public static BusinessTransactionListType getBusinessTransactionListType() {
		return new BusinessTransactionListType();
	}
	public static BusinessTransactionType getBusinessTransactionType() {
		return new BusinessTransactionType();
	}
	public static ContactInformation getContactInformation() {
		return new ContactInformation();
	}
	public static CorrelationInformation getCorrelationInformation() {
		return new CorrelationInformation();
	}
	public static DestinationListType getDestinationListType() {
		return new DestinationListType();
	}
	public static DocumentIdentification getDocumentIdentification() {
		return new DocumentIdentification();
	}
	/**
	 * Builds a plain EPC model object, not one of the capture types, even though it sits among
	 * them alphabetically.
	 */
	public static EPC getEPC() {
		return new EPC();
	}
	public static EPCISBodyExtensionType getEPCISBodyExtensionType() {
		return new EPCISBodyExtensionType();
	}
	public static EPCISBodyType getEPCISBodyType() {
		return new EPCISBodyType();
	}
	public static EPCISDocumentExtensionType getEPCISDocumentExtensionType() {
		return new EPCISDocumentExtensionType();
	}
	/**
	 * Builds only the outer document object; any header, body or extension parts are created by
	 * their own builders and attached by the caller.
	 */
	public static EPCISDocumentType getEPCISDocumentType() {
		return new EPCISDocumentType();
	}
	public static EPCISEventExtensionType getEPCISEventExtensionType() {
		return new EPCISEventExtensionType();
	}
	public static EPCISEventListExtension2Type getEPCISEventListExtension2Type() {
		return new EPCISEventListExtension2Type();
	}
	public static EPCISEventListExtensionType getEPCISEventListExtensionType() {
		return new EPCISEventListExtensionType();
	}
	/**
	 * Picks a converter by event name, ignoring case, so "object", "Object" and "OBJECT" all give
	 * an EpcisObjectEventProcessor. Any other text, including a name with surrounding spaces such
	 * as " OBJECT", falls through to null. A null argument also gives null, because each test
	 * calls equalsIgnoreCase on the constant, not on the argument. Callers must check for null
	 * before using the result. Each call builds a new converter.
	 */
	public EpcisEventConverter getEPCISEventProcessor(String eventType) {
		if ("OBJECT".equalsIgnoreCase(eventType)) {
			return new EpcisObjectEventProcessor();
		} else if ("AGGREGATION".equalsIgnoreCase(eventType)) {
			return new EpcisAggregationEventProcessor();
		} else if ("QUANTITY".equalsIgnoreCase(eventType)) {
			return new EpcisQuantityEventProcessor();
		} else if ("TRANSACTION".equalsIgnoreCase(eventType)) {
			return new EpcisTransactionEventProcessor();
		} else if ("TRANSFORMATION".equalsIgnoreCase(eventType)) {
			return new EpcisTransformationEventProcessor();
		} else 
			return null;
	}
	
	/**
	 * Picks a converter by the class's simple name, compared exactly and with case, so
	 * ObjectEventType.class gives an EpcisObjectEventProcessor. Only the simple name is checked,
	 * so a class with the same name in any package also matches. A subclass of ObjectEventType has
	 * a different simple name and gets null. An anonymous class has an empty simple name and also
	 * gets null. Unlike the string overload, a null class throws a NullPointerException from
	 * getSimpleName.
	 */
	public EpcisEventConverter getEPCISEventProcessor(Class eventType) {
		if ("ObjectEventType".equals(eventType.getSimpleName())) {
			return new EpcisObjectEventProcessor();
		} else if ("AggregationEventType".equals(eventType.getSimpleName())) {
			return new EpcisAggregationEventProcessor();
		} else if ("QuantityEventType".equals(eventType.getSimpleName())) {
			return new EpcisQuantityEventProcessor();
		} else if ("TransactionEventType".equals(eventType.getSimpleName())) {
			return new EpcisTransactionEventProcessor();
		} else if ("TransformationEventType".equals(eventType.getSimpleName())) {
			return new EpcisTransformationEventProcessor();
		}
		// Reached for every class whose simple name matches none of the five event type names.
		return null;
	}
	
	/**
	 * Header builders; the extension type is a separate object from the header itself.
	 */
	public static EPCISHeaderExtensionType getEPCISHeaderExtensionType() {
		return new EPCISHeaderExtensionType();
	}
	public static EPCISHeaderType getEPCISHeaderType() {
		return new EPCISHeaderType();
	}
	/**
	 * Builds an empty EPC list container; the EPC objects for it come from getEPC.
	 */
	public static EPCListType getEPCListType() {
		return new EPCListType();
	}
	public static EventListType getEventListType() {
		return new EventListType();
	}
	public static ILMDExtensionType getILMDExtensionType() {
		return new ILMDExtensionType();
	}
	/**
	 * Builds an ILMD container; its extension comes from getILMDExtensionType as a separate
	 * object.
	 */
	public static ILMDType getILMDType() {
		return new ILMDType();
	}
	public static Manifest getManifest() {
		return new Manifest();
	}
	public static ManifestItem getManifestItem() {
		return new ManifestItem();
	}
	public static ObjectEventExtension2Type getObjectEventExtension2Type() {
		return new ObjectEventExtension2Type();
	}
	public static ObjectEventExtensionType getObjectEventExtensionType() {
		return new ObjectEventExtensionType();
	}
	/**
	 * Builds the event model that getEPCISEventProcessor(Class) maps to EpcisObjectEventProcessor
	 * when given its class.
	 */
	public static ObjectEventType getObjectEventType() {
		return new ObjectEventType();
	}
	public static Partner getPartner() {
		return new Partner();
	}
	public static PartnerIdentification getPartnerIdentification() {
		return new PartnerIdentification();
	}
	public static QuantityElementType getQuantityElementType() {
		return new QuantityElementType();
	}
	public static QuantityEventExtensionType getQuantityEventExtensionType() {
		return new QuantityEventExtensionType();
	}
	public static QuantityEventType getQuantityEventType() {
		return new QuantityEventType();
	}
	public static QuantityListType getQuantityListType() {
		return new QuantityListType();
	}
	public static ReadPointExtensionType getReadPointExtensionType() {
		return new ReadPointExtensionType();
	}
	public static ReadPointType getReadPointType() {
		return new ReadPointType();
	}
	public static Scope getScope() {
		return new Scope();
	}
	public static ScopeAttributes getScopeAttributes() {
		return new ScopeAttributes();
	}
	public static ServiceTransaction getServiceTransaction() {
		return new ServiceTransaction();
	}
	/**
	 * Standard business document builders; the document, its header and parts such as Partner or
	 * Scope are each created separately here.
	 */
	public static StandardBusinessDocument getStandardBusinessDocument() {
		return new StandardBusinessDocument();
	}
	public static StandardBusinessDocumentHeader getStandardBusinessDocumentHeader() {
		return new StandardBusinessDocumentHeader();
	}
	public static SourceDestType getSourceDestType() {
		return new SourceDestType();
	}
	public static SourceListType getSourceListType() {
		return new SourceListType();
	}
	public static TransactionEventExtension2Type getTransactionEventExtension2Type() {
		return new TransactionEventExtension2Type();
	}
	public static TransactionEventExtensionType getTransactionEventExtensionType() {
		return new TransactionEventExtensionType();
	}
	/**
	 * Builds the event model that getEPCISEventProcessor(Class) maps to
	 * EpcisTransactionEventProcessor when given its class.
	 */
	public static TransactionEventType getTransactionEventType() {
		return new TransactionEventType();
	}
	public static TransformationEventExtensionType getTransformationEventExtensionType() {
		return new TransformationEventExtensionType();
	}
	/**
	 * Builds the event model that getEPCISEventProcessor(Class) maps to
	 * EpcisTransformationEventProcessor when given its class. TransformationEventType has one
	 * extension builder above, not two like the other event types.
	 */
	public static TransformationEventType getTransformationEventType() {
		return new TransformationEventType();
	}
	/**
	 * Like getActionType, this passes the string to the enum's fromValue without checking it
	 * first, so unknown or null input is handled, or rejected, only by TypeOfServiceTransaction.
	 */
	public static TypeOfServiceTransaction getTypeOfServiceTransaction(String type) {
		TypeOfServiceTransaction service = TypeOfServiceTransaction.fromValue(type);
		return service;
	}
	
}
