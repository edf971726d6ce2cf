/*
 * Translates in both directions between the JAXB message types of the data access layer and the
 * MAF business objects: movelets with their questions, answers and table layout, reply sets,
 * attribute entries, master data updates, generic data containers and upload containers. Each
 * conversion builds a fresh target object, copies fields one by one and descends into nested
 * structures through a family of overloaded convert methods, chosen at compile time by the
 * argument's declared type. Enumerated JAXB values become Byte codes and back through paired
 * helpers, where null stays null and unmatched values fall to a default branch. Apart from one
 * constant the class keeps no state, so its static methods can be called in any order.
 */
package com.zenlaro.maf.bo.mappings;

import com.movilitas.jaxbframework.dataaccess.jaxb.v15.Alignment;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ColumnSorting;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ContainerSource;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.DateFormatStyle;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.MetaMoveletType;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.MoveletType;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.MoveletValidity;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroAnswer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroAnswerItem;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroAttributeEntry;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericDataContainerEntry;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroGenericUploadDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdate;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMasterdataUpdateLanguage;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMovelet;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletCategory;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletDocument;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletHeadUpdate;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletMasterdata;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletMasterdataChangeFilter;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletTableCell;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletTableColumnDefinition;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroMoveletTableRow;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroOnlineDataContainerReply;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroQuestion;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroReplyAnswer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroReplyMovelet;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroReplyParameterValue;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroReplyQuestion;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.ZenlaroUploadDataContainer;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.QuickLaunchPositionType;
import com.movilitas.jaxbframework.dataaccess.jaxb.v15.SyncPriority;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFGenericUploadDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterDataLanguageContainer;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;
import com.zenlaro.maf.bo.mappings.container.MAFUploadDataContainer;
import com.zenlaro.maf.bo.mappings.movelet.MAFAnswer;
import com.zenlaro.maf.bo.mappings.movelet.MAFAnswerItem;
import com.zenlaro.maf.bo.mappings.movelet.MAFAnswerStyle;
import com.zenlaro.maf.bo.mappings.movelet.MAFMovelet;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletCategory;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletDocument;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletHeadUpdate;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletMasterdata;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletMasterdataChangeFilter;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletTableCell;
import com.zenlaro.maf.bo.mappings.movelet.MAFMoveletTableColumnDefinition;
import com.zenlaro.maf.bo.mappings.movelet.MAFQuestion;
import com.zenlaro.maf.bo.mappings.movelet.MAFQuestionStyle;
import com.zenlaro.maf.bo.mappings.reply.MAFAnswerReply;
import com.zenlaro.maf.bo.mappings.reply.MAFMoveletReplySet;
import com.zenlaro.maf.bo.mappings.reply.MAFQuestionReply;
import com.zenlaro.maf.bo.mappings.reply.MAFQuestionReplyParameterValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * The MAFObjectMapper is used to map MAF types to Zenlaro JAXB types and vice versa 
 *
 */

public class MAFObjectMapper  {
	
	// Name of the master data language entry that holds the language itself; it is skipped when converting language data.
	private static final String LANG_KEY = "language_key";


	/**
	 * The private constructor stops instantiation; every member is static and works only on its
	 * arguments.
	 */
	private MAFObjectMapper(){
	}
	
	// JaxB to MAF Movelet:
	public static MAFMovelet convert (ZenlaroMovelet movelet) {
		// A null movelet yields null, so callers can pass optional movelets straight through
		// without checking.
		if (movelet==null) return null;
		MAFMovelet ret = new MAFMovelet();
		
		ret.setAdditionalTTL( movelet.getAdditionalTTL());
		ret.setAppGroup(movelet.getAppGroup());
		// The delete list is copied into a new ArrayList, so later changes to the MAF list do not
		// alter the JAXB object's list (the String elements themselves are shared). A null source
		// list leaves the target list unset rather than empty.
		if (movelet.getAttributeDeleteList()!=null) {
			List<String> list = new ArrayList<>();
			list.addAll( movelet.getAttributeDeleteList());
			ret.setAttributeDeleteList(list);
		}
		if (movelet.getAttributeUpdateList()!=null) {
			
		}
		ret.setAutoExecuteTimeout( movelet.getAutoExecuteTimeout());
		// Categories are rebuilt field by field into a new list; a null category list on the
		// source leaves the MAF list unset, while an empty one produces an empty list.
		if (movelet.getCategoryList() != null) {
			List<MAFMoveletCategory> categories = new ArrayList<>();
			for (ZenlaroMoveletCategory cat : movelet.getCategoryList()) {
				MAFMoveletCategory category = new MAFMoveletCategory();
				category.setHotkey( cat.getHotkey());
				category.setIcon( cat.getIcon());
				category.setIndex( cat.getIndex());
				category.setName( cat.getName());
				category.setQuickLaunchIcon( cat.getQuickLaunchIcon());
				category.setQuickLaunchLabel( cat.getQuickLaunchLabel());
				category.setSubText( cat.getSubText());
				categories.add( category);
			}
			ret.setCategoryList( categories);
		}
		ret.setClientStartAssignment( movelet.getClientStartAssignment());
		// Documents follow the same pattern as categories: each JAXB document becomes a new MAF
		// document holding the lazy-load flag, orphan TTL, pool and system id.
		if (movelet.getDocumentList()!=null) {
			List<MAFMoveletDocument> documents = new ArrayList<>();
			for (ZenlaroMoveletDocument doc : movelet.getDocumentList()) {
				MAFMoveletDocument document = new MAFMoveletDocument();
				document.setLazyLoad( doc.getLazyLoad());
				document.setOrphanTTL( doc.getOrphanTTL());
				document.setPool( doc.getPool());
				document.setSystemId( doc.getSystemId());
				documents.add( document);
			}
			ret.setDocumentList(documents);
		}
		ret.setEncryptionAlgorithm( movelet.getEncryptionAlgorithm());
		ret.setEncryptionHMAC( movelet.getEncryptionHMAC());
		ret.setEncryptionIV( movelet.getEncryptionIV());
		ret.setFilterValue( movelet.getFilterValue());
		ret.setHotkey( movelet.getHotkey());
		ret.setIcon( movelet.getIcon());
		ret.setIconExpression( movelet.getIconExpression());
		ret.setInitialQuestionKey( movelet.getInitialQuestionKey());
		ret.setMafAppSpace( movelet.getMafAppSpace());
		// Unlike categories and documents, master data entries are appended one at a time through
		// addMasterdata instead of being collected and set as a list, so they land on whatever
		// list the MAF movelet keeps internally.
		if (movelet.getMasterdataList()!=null) {
			for (ZenlaroMoveletMasterdata md : movelet.getMasterdataList()) {
				MAFMoveletMasterdata mafMD = new MAFMoveletMasterdata();
				mafMD.setGroup( md.getGroup());
				mafMD.setOrphanTTL( md.getOrphanTTL());
				mafMD.setPool( md.getPool());
				mafMD.setSystemId( md.getSystemId());
				ret.addMasterdata(mafMD);
			}
		}
		// Enum fields go through the matching toByte overload; a null enum gives a null Byte, and
		// a non-null one is always mapped to some code, falling back to the default branch for
		// unlisted constants.
		ret.setMetaMoveletType( toByte(movelet.getMetaMoveletType()));
		ret.setMoveletDownloadPriority( movelet.getMoveletDownloadPriority());
		ret.setMoveletKey( movelet.getMoveletKey());
		ret.setMoveletKeyExtension( movelet.getMoveletKeyExtension());
		ret.setMoveletStartAssignment( movelet.getMoveletStartAssignment());
		ret.setMoveletType( toByte(movelet.getMoveletType()));
		ret.setMoveletVersion( movelet.getMoveletVersion());
		ret.setName( movelet.getName());
		ret.setNameExpression( movelet.getNameExpression());
		ret.setNamespace( movelet.getNamespace());
		ret.setNotificationCenter( movelet.getNotificationCenter());
		ret.setOnlineSyncCallbackEndpoint( movelet.getOnlineSyncCallbackEndpoint());
		ret.setOnlineSyncCallbackPassword( movelet.getOnlineSyncCallbackPassword());
		ret.setPriority( movelet.getPriority());
		ret.setPriorityExpression( movelet.getPriorityExpression());
		ret.setPrivateNamespace( movelet.getPrivateNamespace());
		
		// Each question is converted by the private JAXB-to-MAF question overload, which in turn
		// converts its answers and answer items, keeping list order.
		if (movelet.getQuestionList() != null) 
			for (ZenlaroQuestion q : movelet.getQuestionList()) {
				ret.addQuestion( convert(q));
			}
		ret.setQuickLaunchIcon( movelet.getQuickLaunchIcon());
		ret.setQuickLaunchLabel( movelet.getQuickLaunchLabel());
		ret.setQuickLaunchPosition( toByte(movelet.getQuickLaunchPosition()));
		ret.setReplyUploadPriority( movelet.getReplyUploadPriority());
		ret.setResponseQueue( movelet.getResponseQueue());
		ret.setSubText( movelet.getSubText());
		ret.setSubTextExpression( movelet.getSubTextExpression());
		ret.setSyncDeleteAssignment( movelet.getSyncDeleteAssignment());
		ret.setSyncDownloadAssignment( movelet.getSyncDownloadAssignment());
		ret.setSyncPriority( toByte(movelet.getSyncPriority()));
		// Column definition and table row are delegated to their own overloads; both return null
		// for a null input, so absent table data stays absent.
		ret.setTableColumnDefinition( convert( movelet.getTableColumnDefinition()));
		// The JAXB row becomes a flat list of MAF cells; the reverse direction rebuilds a row
		// object through toTableRow.
		ret.setTableRow( convert( movelet.getTableRow()));
		ret.setTransactional( movelet.getTransactional());
		ret.setValidFromDate( movelet.getValidFromDate());
		ret.setValidTillDate( movelet.getValidTillDate());
		ret.setVisible( movelet.getVisible());
		ret.setVisibleExpression( movelet.getVisibleExpression());
		return ret;
	}

	/**
	 * Builds a MAF question from a JAXB question by copying the scalar fields and converting each
	 * answer through the answer overload; returns null for a null question.
	 */
	private static final MAFQuestion convert( ZenlaroQuestion question) {
		if (question == null) return null;
		MAFQuestion ret = new MAFQuestion();
		// Answers are added in source order, so their position in the MAF question matches the
		// JAXB list.
		if (question.getAnswerList()!=null) {
			for (ZenlaroAnswer answer : question.getAnswerList() ) {
				ret.addAnswer(convert(answer));
			}
		}
		ret.setBackNavigationAllowed( question.getBackNavigationAllowed());
		ret.setEncryptionIV( question.getEncryptionIV());
		ret.setGroupColumnIndex( question.getGroupColumnIndex());
		ret.setIcon( question.getIcon());
		ret.setIntermoveletMoveletKey( question.getIntermoveletMoveletKey());
		ret.setIntermoveletMoveletKeyExtension( question.getIntermoveletMoveletKeyExtension());
		ret.setIntermoveletSystemId( question.getIntermoveletSystemId());
		ret.setIntermoveletType( question.getIntermoveletType());
		ret.setKey( question.getKey());
		ret.setOnEnterAssignment( question.getOnEnterAssignment());
		ret.setOnExternalEvent( question.getOnExternalEvent());
		ret.setOnLeaveBackAssignment( question.getOnLeaveBackAssignment());
		ret.setOnLeaveOkPersistAssignment( question.getOnLeaveOkPersistAssignment());
		ret.setOnLeaveOkPrepareAssignment( question.getOnLeaveOkPrepareAssignment());
		ret.setOnScreenValueChangeEvent( question.getOnScreenValueChangeEvent());
		ret.setSortAnswersByClientKey( question.getSortAnswersByClientKey());
		ret.setSortColumnIndex( question.getSortColumnIndex());
		ret.setTableOptionsEnabled( question.getTableOptionsEnabled());
		ret.setTableRowDetailsEnabled( question.getTableRowDetailsEnabled());
		ret.setText( question.getText());
		ret.setTimeout( question.getTimeout());
		ret.setTitle( question.getTitle());
		ret.setType( question.getType());
		// The JAXB question carries no style here, so every converted question gets a freshly
		// created default MAFQuestionStyle instead of a null style.
		MAFQuestionStyle style = new MAFQuestionStyle();
		ret.setStyle(style);
		return ret;
	}
	
	/**
	 * Copies a JAXB answer into a MAF answer, including its answer items, and gives it a default
	 * style; returns null for a null answer.
	 */
	private static final MAFAnswer convert( ZenlaroAnswer answer) {
		if (answer == null) return null;
		MAFAnswer ret = new MAFAnswer();
		
		ret.setAttributeType( answer.getAttributeType());
		ret.setClientKey( answer.getClientKey());
		ret.setColIndex( answer.getColIndex());
		ret.setColPriority( answer.getColPriority());
		ret.setColSearchable( answer.getColSearchable());
		ret.setColSortable( answer.getColSortable());
		ret.setColSortDesc( answer.getColSortDesc());
		ret.setColWidth( answer.getColWidth());
		ret.setConnectionTimeout( answer.getConnectionTimeout());
		ret.setData( answer.getData());
		ret.setDummyAnswer( answer.getDummyAnswer());
		ret.setGroupId( answer.getGroupId());
		ret.setHotkey( answer.getHotkey());
		ret.setIcon( answer.getIcon());
		// Each item is copied with its client key, dummy flag and value; a null item list leaves
		// the MAF answer without items.
		if (answer.getItemList()!=null) {
			for (ZenlaroAnswerItem item : answer.getItemList()) {
				MAFAnswerItem mafItem = new MAFAnswerItem();
				mafItem.setClientKey( item.getClientKey());
				mafItem.setDummyAnswerItem( item.getDummyAnswerItem());
				mafItem.setValue( item.getValue());
				ret.addItem( mafItem);
			}
		}
		ret.setKey( answer.getKey());
		ret.setNextQuestionKey( answer.getNextQuestionKey());
		ret.setPosition( answer.getPosition());
		ret.setPredefinedValue( answer.getPredefinedValue());
		ret.setReadTimeout( answer.getReadTimeout());
		ret.setSortAnswerItemsByClientKey( answer.getSortAnswerItemsByClientKey());
		ret.setSubText( answer.getSubText());
		ret.setText( answer.getText());
		ret.setTimerBasedScreenValueChangeEvent( answer.getTimerBasedScreenValueChangeEvent());
		ret.setValueHintText( answer.getValueHintText());
		ret.setValueInfoText( answer.getValueInfoText()); 
		
		// As with questions, the style is a new default MAFAnswerStyle object and not derived from
		// the JAXB answer.
		MAFAnswerStyle style = new MAFAnswerStyle();
		ret.setStyle(style);
		return ret;
	}
	
	/**
	 * Flattens a JAXB table row into a list of MAF cells holding column id, value and value
	 * expression. A null row yields null, while a row with no cells yields an empty list.
	 */
	private static final List<MAFMoveletTableCell> convert (ZenlaroMoveletTableRow row) {
		if (row==null) return null;
		List<MAFMoveletTableCell> ret = new ArrayList<>();
		for (ZenlaroMoveletTableCell cell : row.getTableCellList()) {
			MAFMoveletTableCell mafCell = new MAFMoveletTableCell();
			mafCell.setColumnID( cell.getColumnID());
			mafCell.setValue( cell.getValue());
			mafCell.setValueExpression( cell.getValueExpression());
			ret.add( mafCell);
		}
		return ret;
	}

	/**
	 * Copies group, pool and system id of a JAXB master data change filter into a new MAF filter;
	 * a null filter yields null.
	 */
	private static final MAFMoveletMasterdataChangeFilter convert( ZenlaroMoveletMasterdataChangeFilter filter) {
		if (filter == null) return null;
		MAFMoveletMasterdataChangeFilter ret = new MAFMoveletMasterdataChangeFilter();
		ret.setGroup( filter.getGroup());
		ret.setPool( filter.getPool());
		ret.setSystemId( filter.getSystemId());
		return ret;
	}
	
	/**
	 * Maps a JAXB column definition to the MAF form, where sort order, date format and both
	 * alignments become Byte codes through the toByte overloads.
	 */
	private static final MAFMoveletTableColumnDefinition convert( ZenlaroMoveletTableColumnDefinition mmtcd) {
		if (mmtcd == null) return null;
		MAFMoveletTableColumnDefinition ret = new MAFMoveletTableColumnDefinition();
		// For example a LONG date format is stored as 32, and a DESC default sort order as 41; the
		// reverse overload turns these codes back into the same constants.
		ret.setColumnDateFormat( toByte(mmtcd.getColumnDateFormat()));
		ret.setColumnID( mmtcd.getColumnID());
		ret.setColumnSearchable( mmtcd.getColumnSearchable());
		ret.setColumnSortable( mmtcd.getColumnSortable());
		ret.setColumnSortDefaultOrder( toByte(mmtcd.getColumnSortDefaultOrder()));
		ret.setColumnType( mmtcd.getColumnType());
		ret.setColumnWidth( mmtcd.getColumnWidth());
		ret.setLabelAlignment( toByte(mmtcd.getLabelAlignment()));
		ret.setLabelTextWrap( mmtcd.getLabelTextWrap());
		ret.setValueAlignment( toByte(mmtcd.getValueAlignment()));
		ret.setValueTextWrap( mmtcd.getValueTextWrap());
		return ret;
	}

	/**
	 * The inverse of the previous overload: Byte codes are turned back into JAXB enums, so a
	 * column definition with value alignment 2 comes back as RIGHT.
	 */
	private static final ZenlaroMoveletTableColumnDefinition convert( MAFMoveletTableColumnDefinition mmtcd) {
		if (mmtcd == null) return null;
		ZenlaroMoveletTableColumnDefinition ret = new ZenlaroMoveletTableColumnDefinition();
		// A date format code not in the table, such as 99, does not fail here but becomes MEDIUM
		// through the default branch.
		ret.setColumnDateFormat( toDateFormatStyle(mmtcd.getColumnDateFormat()));
		ret.setColumnID( mmtcd.getColumnID());
		ret.setColumnSearchable( mmtcd.getColumnSearchable());
		ret.setColumnSortable( mmtcd.getColumnSortable());
		ret.setColumnSortDefaultOrder( toColumnSorting(mmtcd.getColumnSortDefaultOrder()));
		ret.setColumnType( mmtcd.getColumnType());
		ret.setColumnWidth( mmtcd.getColumnWidth());
		ret.setLabelAlignment( toAlignment(mmtcd.getLabelAlignment()));
		ret.setLabelTextWrap( mmtcd.getLabelTextWrap());
		ret.setValueAlignment( toAlignment(mmtcd.getValueAlignment()));
		ret.setValueTextWrap( mmtcd.getValueTextWrap());
		return ret;
	}

	/**
	 * Rebuilds a JAXB table row from a list of MAF cells, wrapping the converted cells in a new
	 * list set on the row. A null list yields a null row, an empty list a row with no cells.
	 */
	private static final ZenlaroMoveletTableRow toTableRow( List<MAFMoveletTableCell> cells) {
		if (cells == null) return null;
		ZenlaroMoveletTableRow ret = new ZenlaroMoveletTableRow();
		List<ZenlaroMoveletTableCell> list = new ArrayList<>();
		for (MAFMoveletTableCell cell : cells) {
			ZenlaroMoveletTableCell zCell = new ZenlaroMoveletTableCell();
			zCell.setColumnID( cell.getColumnID());
			zCell.setValue( cell.getValue());
			zCell.setValueExpression( cell.getValueExpression());
			list.add( zCell);
		}
		ret.setTableCellList( list);
		return ret;
	}

	// Conversion mappings between JaxB enums and MAF byte codes:
	
	private static final Byte toByte( ColumnSorting cs) {
		// ASC maps to 40 and DESC to 41; any other constant, NONE among them, maps to 42, which
		// toColumnSorting turns back into NONE.
		if (cs == null) return null;
		switch(cs) {
		case ASC:
			return (byte) 40;
		case DESC:
			return (byte) 41;
		default:
			return (byte) 42;
		}
	}
	
	/**
	 * Inverse of the ColumnSorting mapping. Any byte other than 40 or 41 gives NONE, so an
	 * unexpected code such as 0 is read as no sorting instead of raising an error.
	 */
	private static final ColumnSorting toColumnSorting( Byte cs) {
		if (cs == null) return null;
		switch( cs) {
		case 40:
			return ColumnSorting.ASC;
		case 41:
			return ColumnSorting.DESC;
		default:
			return ColumnSorting.NONE;
		}
	}
	
	
	/**
	 * LONG is 32 and SHORT is 30; every other constant, MEDIUM among them, becomes 31. The codes
	 * are not ordered like the constant names, so keep them paired with the reverse switch.
	 */
	private static final Byte toByte( DateFormatStyle dfs) {
		if (dfs == null) return null;
		switch( dfs) {
		case LONG:
			return (byte) 32;
		case SHORT:
			return (byte) 30;
		default:
			return (byte) 31;
			
		}
	}
	
	/**
	 * Reverse date format mapping: 32 gives LONG, 30 gives SHORT, and 31 or any other value gives
	 * MEDIUM.
	 */
	private static final DateFormatStyle toDateFormatStyle( Byte dfs) {
		if (dfs == null) return null;
		switch( dfs) {
		case 32:
			return DateFormatStyle.LONG;
		case 30:
			return DateFormatStyle.SHORT;
		default:
			return DateFormatStyle.MEDIUM;
		}
	}
	
	
	/**
	 * CENTER is 1 and RIGHT is 2; LEFT and any other constant fall to 0, which toAlignment reads
	 * back as LEFT.
	 */
	private static final Byte toByte( Alignment alignment) {
		if (alignment == null) return null;
		switch( alignment) {
		case CENTER:
			return (byte) 1;
		case RIGHT:
			return (byte) 2;
		default:
			return (byte) 0;
		}
	}

	/**
	 * Reverse alignment mapping; any byte outside 1 and 2 yields LEFT, so 0 and unknown codes
	 * behave the same.
	 */
	private static final Alignment toAlignment( Byte alignment) {
		if (alignment == null) return null;
		switch( alignment) {
		case 1:
			return Alignment.CENTER;
		case 2:
			return Alignment.RIGHT;
		default:
			return Alignment.LEFT;
		}
	}
	
	/**
	 * Every listed sync priority has its own code between 21 and 33; NONE and any constant not
	 * listed fall to 20. Changing a code here needs the same change in toSyncPriority, or a round
	 * trip will return a different priority.
	 */
	private static final Byte toByte( SyncPriority sp) {
		if (sp == null) return null;
		switch (sp) {
		case LAZYSYNC:
			return (byte) 23;
		case LAZYSYNC_DELETEONLY:
			return (byte) 31;
		case LAZYSYNC_NODELETE:
			return (byte) 27;
		case NOTIFY:
			return (byte) 22;
		case NOTIFY_DELETEONLY:
			return (byte) 30;
		case NOTIFY_NODELETE:
			return (byte) 26;
		case ONLINE:
			return (byte) 21;
		case TRIGGERSYNC:
			return (byte) 25;
		case TRIGGERSYNC_DELETEONLY:
			return (byte) 33;
		case TRIGGERSYNC_NODELETE:
			return (byte) 29;
		case TRIGGERSYNCMOVELET:
			return (byte) 24;
		case TRIGGERSYNCMOVELET_DELETEONLY:
			return (byte) 32;
		case TRIGGERSYNCMOVELET_NODELETE:
			return (byte) 28;
		default:
			return (byte) 20;
		}
	}
	
	/**
	 * Mirror of the previous switch. A code outside 21 to 33, including 20, yields NONE. For
	 * example 27 maps back to LAZYSYNC_NODELETE, which toByte had encoded as 27.
	 */
	private static final SyncPriority toSyncPriority( Byte sp) {
		if (sp == null) return null;
		switch (sp) {
		case 23:
			return SyncPriority.LAZYSYNC;
		case 31:
			return SyncPriority.LAZYSYNC_DELETEONLY;
		case 27:
			return SyncPriority.LAZYSYNC_NODELETE;
		case 22:
			return SyncPriority.NOTIFY;
		case 30:
			return SyncPriority.NOTIFY_DELETEONLY;
		case 26:
			return SyncPriority.NOTIFY_NODELETE;
		case 21:
			return SyncPriority.ONLINE;
		case 25:
			return SyncPriority.TRIGGERSYNC;
		case 33:
			return SyncPriority.TRIGGERSYNC_DELETEONLY;
		case 29:
			return SyncPriority.TRIGGERSYNC_NODELETE;
		case 24:
			return SyncPriority.TRIGGERSYNCMOVELET;
		case 32:
			return SyncPriority.TRIGGERSYNCMOVELET_DELETEONLY;
		case 28:
			return SyncPriority.TRIGGERSYNCMOVELET_NODELETE;
		default:
			return SyncPriority.NONE;
		}
	}
	
	/**
	 * NONE is 120 and HEADER 121; every other constant, FOOTER among them, becomes 122.
	 */
	private static final Byte toByte( QuickLaunchPositionType qlpt) {
		if (qlpt == null) return null;
		switch (qlpt) {
		case NONE:
			return (byte) 120;
		case HEADER:
			return (byte) 121;
		default:
			return (byte) 122;
		}
	}
	
	/**
	 * Reverse of the quick launch mapping: 120 gives NONE, 121 gives HEADER, and 122 or any other
	 * byte gives FOOTER.
	 */
	private static final QuickLaunchPositionType toQuickLaunchPositionType( Byte qlpt) {
		if (qlpt == null) return null;
		switch (qlpt) {
		case 120:
			return QuickLaunchPositionType.NONE;
		case 121:
			return QuickLaunchPositionType.HEADER;
		default:
			return QuickLaunchPositionType.FOOTER;
		}
	}

	
	/**
	 * Only UNIQUE has its own code, 11; all other constants share 10.
	 */
	private static final Byte toByte( MetaMoveletType mmt) {
		if (mmt == null) return null;
		switch (mmt) {
		case UNIQUE:
			return (byte) 11;
		default:
			return (byte) 10;
		}
	}

	/**
	 * 11 yields UNIQUE; 10 and every other byte yield NONE, so a non-UNIQUE type that is not NONE
	 * comes back as NONE after a round trip.
	 */
	private static final MetaMoveletType toMetaMoveletType( Byte mmt) {
		if (mmt == null) return null;
		switch (mmt) {
		case 11:
			return MetaMoveletType.UNIQUE;
		default:
			return MetaMoveletType.NONE;
		}
	}

	/**
	 * MULTI is 1, DEVICE 2 and DEF 3; the remaining constants, SINGLE among them, share 0.
	 */
	private static final Byte toByte( MoveletType mt) {
		if (mt == null) return null;
		switch (mt) {
		case MULTI:
			return (byte) 1;
		case DEF:
			return (byte) 3;
		case DEVICE:
			return (byte) 2;
		default:
			return (byte) 0;
		}
	}
	
	/**
	 * Reverse movelet type mapping; the case order differs from toByte but the pairs agree, for
	 * example 3 yields DEF. Any byte outside 1 to 3 gives SINGLE.
	 */
	private static final MoveletType toMoveletType( Byte mt) {
		if (mt == null) return null;
		switch (mt) {
		case 1:
			return MoveletType.MULTI;
		case 2:
			return MoveletType.DEVICE;
		case 3:
			return MoveletType.DEF;
		default:
			return MoveletType.SINGLE;
		}
	}
	
	
	// MAF to JaxB Movelet:
	public static ZenlaroMovelet convert (MAFMovelet movelet) {
		// Builds a JAXB movelet from a MAF movelet, mirroring the JAXB-to-MAF overload field for
		// field, with Byte codes converted back to enums and the cell list wrapped into a table
		// row. Returns null for a null movelet.
		if (movelet==null) return null;
		ZenlaroMovelet ret = new ZenlaroMovelet();
		
		ret.setAdditionalTTL( movelet.getAdditionalTTL());
		ret.setAppGroup(movelet.getAppGroup());
		// The attribute delete list is copied into a new list so the JAXB movelet does not share
		// the MAF movelet's list object.
		if (movelet.getAttributeDeleteList()!=null) {
			List<String> list = new ArrayList<>();
			list.addAll( movelet.getAttributeDeleteList());
			ret.setAttributeDeleteList(list);
		}
		if (movelet.getAttributeUpdateList()!=null) {
			
		}
		ret.setAutoExecuteTimeout( movelet.getAutoExecuteTimeout());
		if (movelet.getCategoryList() != null) {
			List<ZenlaroMoveletCategory> categories = new ArrayList<>();
			for (MAFMoveletCategory cat : movelet.getCategoryList()) {
				ZenlaroMoveletCategory category = new ZenlaroMoveletCategory();
				category.setHotkey( cat.getHotkey());
				category.setIcon( cat.getIcon());
				category.setIndex( cat.getIndex());
				category.setName( cat.getName());
				category.setQuickLaunchIcon( cat.getQuickLaunchIcon());
				category.setQuickLaunchLabel( cat.getQuickLaunchLabel());
				category.setSubText( cat.getSubText());
				categories.add( category);
			}
			ret.setCategoryList( categories);
		}
		ret.setClientStartAssignment( movelet.getClientStartAssignment());
		if (movelet.getDocumentList()!=null) {
			List<ZenlaroMoveletDocument> documents = new ArrayList<>();
			for (MAFMoveletDocument doc : movelet.getDocumentList()) {
				ZenlaroMoveletDocument document = new ZenlaroMoveletDocument();
				document.setLazyLoad( doc.getLazyLoad());
				document.setOrphanTTL( doc.getOrphanTTL());
				document.setPool( doc.getPool());
				document.setSystemId( doc.getSystemId());
				documents.add( document);
			}
			ret.setDocumentList(documents);
		}
		ret.setEncryptionAlgorithm( movelet.getEncryptionAlgorithm());
		ret.setEncryptionHMAC( movelet.getEncryptionHMAC());
		ret.setEncryptionIV( movelet.getEncryptionIV());
		ret.setFilterValue( movelet.getFilterValue());
		ret.setHotkey( movelet.getHotkey());
		ret.setIcon( movelet.getIcon());
		ret.setIconExpression( movelet.getIconExpression());
		ret.setInitialQuestionKey( movelet.getInitialQuestionKey());
		ret.setMafAppSpace( movelet.getMafAppSpace());
		if (movelet.getMasterdataList()!=null) {
			for (MAFMoveletMasterdata md : movelet.getMasterdataList()) {
				ZenlaroMoveletMasterdata mafMD = new ZenlaroMoveletMasterdata();
				mafMD.setGroup( md.getGroup());
				mafMD.setOrphanTTL( md.getOrphanTTL());
				mafMD.setPool( md.getPool());
				mafMD.setSystemId( md.getSystemId());
				ret.addMasterdata(mafMD);
			}
		}
		// Byte fields are decoded by the to<Enum> helpers; a null Byte stays null, and an unknown
		// code becomes that enum's default constant instead of failing.
		ret.setMetaMoveletType( toMetaMoveletType( movelet.getMetaMoveletType()));
		ret.setMoveletDownloadPriority( movelet.getMoveletDownloadPriority());
		ret.setMoveletKey( movelet.getMoveletKey());
		ret.setMoveletKeyExtension( movelet.getMoveletKeyExtension());
		ret.setMoveletStartAssignment( movelet.getMoveletStartAssignment());
		// For example a movelet type byte of 2 becomes DEVICE, and 0 becomes SINGLE.
		ret.setMoveletType( toMoveletType( movelet.getMoveletType()));
		ret.setMoveletVersion( movelet.getMoveletVersion());
		ret.setName( movelet.getName());
		ret.setNameExpression( movelet.getNameExpression());
		ret.setNamespace( movelet.getNamespace());
		ret.setNotificationCenter( movelet.getNotificationCenter());
		ret.setOnlineSyncCallbackEndpoint( movelet.getOnlineSyncCallbackEndpoint());
		ret.setOnlineSyncCallbackPassword( movelet.getOnlineSyncCallbackPassword());
		ret.setPriority( movelet.getPriority());
		ret.setPriorityExpression( movelet.getPriorityExpression());
		ret.setPrivateNamespace( movelet.getPrivateNamespace());
		
		// Each MAF question is converted by the private MAF-to-JAXB overload, which also converts
		// its answers and items, keeping the original order.
		if (movelet.getQuestionList() != null) 
			for (MAFQuestion q : movelet.getQuestionList()) {
				ret.addQuestion( convert(q));
			}
		ret.setQuickLaunchIcon( movelet.getQuickLaunchIcon());
		ret.setQuickLaunchLabel( movelet.getQuickLaunchLabel());
		// The quick launch position goes from its Byte code back to QuickLaunchPositionType, so
		// 121 becomes HEADER.
		ret.setQuickLaunchPosition( toQuickLaunchPositionType(movelet.getQuickLaunchPosition()));
		ret.setReplyUploadPriority( movelet.getReplyUploadPriority());
		ret.setResponseQueue( movelet.getResponseQueue());
		ret.setSubText( movelet.getSubText());
		ret.setSubTextExpression( movelet.getSubTextExpression());
		ret.setSyncDeleteAssignment( movelet.getSyncDeleteAssignment());
		ret.setSyncDownloadAssignment( movelet.getSyncDownloadAssignment());
		// A sync priority code of 25, for example, is restored to TRIGGERSYNC; 20 or an unlisted
		// code becomes NONE.
		ret.setSyncPriority( toSyncPriority(movelet.getSyncPriority()));
		ret.setTableColumnDefinition( convert( movelet.getTableColumnDefinition()));
		// toTableRow is used here instead of a convert overload because the MAF side holds the row
		// as a plain list of cells.
		ret.setTableRow( toTableRow( movelet.getTableRow()));
		ret.setTransactional( movelet.getTransactional());
		ret.setValidFromDate( movelet.getValidFromDate());
		ret.setValidTillDate( movelet.getValidTillDate());
		ret.setVisible( movelet.getVisible());
		ret.setVisibleExpression( movelet.getVisibleExpression());
		return ret;
	}

	/**
	 * Copies a MAF question into a JAXB question, converting each answer through the MAF-to-JAXB
	 * answer overload; style data is not written to the JAXB question. Returns null for a null
	 * question.
	 */
	private static final ZenlaroQuestion convert( MAFQuestion question) {
		if (question == null) return null;
		ZenlaroQuestion ret = new ZenlaroQuestion();
		// The for statement below is the sole body of this if, so a null answer list skips it and
		// leaves the JAXB question without answers.
		if (question.getAnswerList()!=null) 
		for (MAFAnswer answer : question.getAnswerList() ) {
			ret.addAnswer(convert(answer));
		}
		ret.setBackNavigationAllowed( question.getBackNavigationAllowed());
		ret.setEncryptionIV( question.getEncryptionIV());
		ret.setGroupColumnIndex( question.getGroupColumnIndex());
		ret.setIcon( question.getIcon());
		ret.setIntermoveletMoveletKey( question.getIntermoveletMoveletKey());
		ret.setIntermoveletMoveletKeyExtension( question.getIntermoveletMoveletKeyExtension());
		ret.setIntermoveletSystemId( question.getIntermoveletSystemId());
		ret.setIntermoveletType( question.getIntermoveletType());
		ret.setKey( question.getKey());
		ret.setOnEnterAssignment( question.getOnEnterAssignment());
		ret.setOnExternalEvent( question.getOnExternalEvent());
		ret.setOnLeaveBackAssignment( question.getOnLeaveBackAssignment());
		ret.setOnLeaveOkPersistAssignment( question.getOnLeaveOkPersistAssignment());
		ret.setOnLeaveOkPrepareAssignment( question.getOnLeaveOkPrepareAssignment());
		ret.setOnScreenValueChangeEvent( question.getOnScreenValueChangeEvent());
		ret.setSortAnswersByClientKey( question.getSortAnswersByClientKey());
		ret.setSortColumnIndex( question.getSortColumnIndex());
		ret.setTableOptionsEnabled( question.getTableOptionsEnabled());
		ret.setTableRowDetailsEnabled( question.getTableRowDetailsEnabled());
		ret.setText( question.getText());
		ret.setTimeout( question.getTimeout());
		ret.setTitle( question.getTitle());
		ret.setType( question.getType());
		new MAFQuestionStyle();
		
		return ret;
	}
	
	/**
	 * Copies a MAF answer and its items into a new JAXB answer; returns null for a null answer. No
	 * style data is transferred.
	 */
	private static final ZenlaroAnswer convert( MAFAnswer answer) {
		if (answer == null) return null;
		ZenlaroAnswer ret = new ZenlaroAnswer();
		
		ret.setAttributeType( answer.getAttributeType());
		ret.setClientKey( answer.getClientKey());
		ret.setColIndex( answer.getColIndex());
		ret.setColPriority( answer.getColPriority());
		ret.setColSearchable( answer.getColSearchable());
		ret.setColSortable( answer.getColSortable());
		ret.setColSortDesc( answer.getColSortDesc());
		ret.setColWidth( answer.getColWidth());
		ret.setConnectionTimeout( answer.getConnectionTimeout());
		ret.setData( answer.getData());
		ret.setDummyAnswer( answer.getDummyAnswer());
		ret.setGroupId( answer.getGroupId());
		ret.setHotkey( answer.getHotkey());
		ret.setIcon( answer.getIcon());
		// Each MAF item becomes a new JAXB item with client key, dummy flag and value, appended in
		// list order.
		if (answer.getItemList()!=null) {
			for (MAFAnswerItem item : answer.getItemList()) {
				ZenlaroAnswerItem mafItem = new ZenlaroAnswerItem();
				mafItem.setClientKey( item.getClientKey());
				mafItem.setDummyAnswerItem( item.getDummyAnswerItem());
				mafItem.setValue( item.getValue());
				ret.addItem( mafItem);
			}
		}
		ret.setKey( answer.getKey());
		ret.setNextQuestionKey( answer.getNextQuestionKey());
		ret.setPosition( answer.getPosition());
		ret.setPredefinedValue( answer.getPredefinedValue());
		ret.setReadTimeout( answer.getReadTimeout());
		ret.setSortAnswerItemsByClientKey( answer.getSortAnswerItemsByClientKey());
		ret.setSubText( answer.getSubText());
		ret.setText( answer.getText());
		ret.setTimerBasedScreenValueChangeEvent( answer.getTimerBasedScreenValueChangeEvent());
		ret.setValueHintText( answer.getValueHintText());
		ret.setValueInfoText( answer.getValueInfoText());
		new MAFAnswerStyle();
		
		return ret;
	}
	
	

	/**
	 * TIMEDOUT, DELETED, UNASSIGNED_SOFT and UNASSIGNED_HARD map to 101 to 104 in that order; any
	 * other constant becomes 100. No reverse mapping is defined in this class, so validity only
	 * travels from JAXB to MAF.
	 */
	private static Byte toByte(MoveletValidity validity) {
		if (validity==null) return null;
		switch (validity) {
		case TIMEDOUT:
			return (byte) 101;
		case DELETED:
			return (byte) 102;
		case UNASSIGNED_SOFT:
			return (byte) 103;
		case UNASSIGNED_HARD:
			return (byte) 104;
		default:
			return (byte) 100;
		}
	}

	
	// Replies:
	
	public static MAFMoveletReplySet convert( ZenlaroReplyMovelet replySet) {
		// Converts an uploaded JAXB reply set into a MAF reply set, copying the header fields and
		// converting each answered question; returns null for a null reply set.
		if (replySet == null) return null;
		
		MAFMoveletReplySet ret = new MAFMoveletReplySet();
		ret.setCount(replySet.getCount());
		ret.setCreationTimestamp(replySet.getCreationTimestamp());
		ret.setDeviceAddress( replySet.getDeviceAddress());
		ret.setEncryptionAlgorithm( replySet.getEncryptionAlgorithm());
		ret.setEncryptionHMAC( replySet.getEncryptionHMAC());
		ret.setEncryptionIV( replySet.getEncryptionIV());
		ret.setMoveletKey( replySet.getMoveletKey());
		ret.setMoveletKeyExtension(replySet.getMoveletKeyExtension());
		// The reply's validity enum is stored as a Byte code, for example DELETED as 102, and null
		// stays null.
		ret.setMoveletValidity( toByte( replySet.getMoveletValidity()));
		ret.setMoveletVersion( replySet.getMoveletVersion());
		ret.setParentMoveletKey( replySet.getParentMoveletKey());
		ret.setParentMoveletKeyExtension( replySet.getParentMoveletKeyExtension());
		ret.setParentMoveletVersion( replySet.getParentMoveletVersion());
		ret.setParentReplySetCount( replySet.getParentReplySetCount());
		ret.setParticipantKey( replySet.getParticipantKey());
		// The size check replaces a null check: questions are only converted when the JAXB object
		// reports at least one of them.
		if (replySet.sizeReplyQuestionList()>0) {
			for (ZenlaroReplyQuestion q : replySet.getReplyQuestionList()) {
				ret.addReplyQuestion( convert( q));
			}
		}
		ret.setReplyUploadPriority( replySet.getReplyUploadPriority());
		ret.setSyncTimestamp( replySet.getSyncTimestamp());
		ret.setTimedif( replySet.getTimedif());
		return ret;
	}

	
	/**
	 * Converts one replied question: its header fields, the parameter values and the given
	 * answers, each into a new MAF object. Returns null for a null question.
	 */
	private static MAFQuestionReply convert( ZenlaroReplyQuestion q) {
		if (q==null) return null;
		MAFQuestionReply ret = new MAFQuestionReply();
		ret.setCreationTimestamp( q.getCreationTimestamp());
		ret.setEncryptionIV( q.getEncryptionIV());
		ret.setNextQuestionKey( q.getNextQuestionKey());
		// Each parameter value keeps its parameter key together with either an answer key or free
		// text, copied as they are.
		if (q.sizeParameterValueList()>0) {
			for (ZenlaroReplyParameterValue p : q.getParameterValueList()) {
				MAFQuestionReplyParameterValue param = new MAFQuestionReplyParameterValue();
				param.setParameterKey( p.getParameterKey());
				param.setValueAnswerKey( p.getValueAnswerKey());
				param.setValueFreeText( p.getValueFreeText());
				ret.addParameterValue( param);
			}
		}
		ret.setPreviousQuestionKey( q.getPreviousQuestionKey());
		ret.setQuestionCountAbsolute( q.getQuestionCountAbsolute());
		ret.setQuestionCountNormalized(q.getQuestionCountNormalized());
		ret.setQuestionKey( q.getQuestionKey());
		// Answer replies keep key, attribute type, client key, data, position and value, and are
		// appended in the order the JAXB question lists them.
		if (q.sizeReplyAnswerList()>0) {
			for (ZenlaroReplyAnswer answer : q.getReplyAnswerList()) {
				MAFAnswerReply ar = new MAFAnswerReply();
				ar.setAnswerKey( answer.getAnswerKey());
				ar.setAttributeType(answer.getAttributeType());
				ar.setClientKey( answer.getClientKey());
				ar.setData( answer.getData());
				ar.setPosition( answer.getPosition());
				ar.setValue( answer.getValue());
				ret.addReplyAnswer( ar);
			}
		}
		return ret;
	}
	
	
	
	// Attributes:
	
	public static List<ZenlaroAttributeEntry> convertMAFAttributes( List<MAFAttributeEntry> entries) {
		// Converts a list of MAF attribute entries element by element; a null list returns null,
		// an empty list an empty list.
		if (entries == null) return null;
		List<ZenlaroAttributeEntry> ret = new ArrayList<>();
		for (MAFAttributeEntry att : entries) {
			ret.add( convert( att));
		}
		return ret;
	}

	/**
	 * The JAXB-to-MAF counterpart of the previous method, with the same null and empty behaviour.
	 */
	public static List<MAFAttributeEntry> convertAttributes( List<ZenlaroAttributeEntry> entries) {
		if (entries == null) return null;
		List<MAFAttributeEntry> ret = new ArrayList<>();
		for (ZenlaroAttributeEntry att : entries) {
			ret.add( convert( att));
		}
		return ret;
	}
	
	
	/**
	 * Maps one MAF attribute entry to JAXB. The value is only set when present, so a null value
	 * leaves the JAXB value untouched; nested data goes through the generic data container
	 * conversion.
	 */
	public static ZenlaroAttributeEntry convert( MAFAttributeEntry entry) {
		if (entry==null) return null;
		ZenlaroAttributeEntry ret = new ZenlaroAttributeEntry();
		ret.setName( entry.getName());
		ret.setUseIndex( entry.getUseIndex());
		if (entry.getValue()!=null) {
			ret.setValue( entry.getValue());
		}
		// A nested container that holds a single entry is written as a list of one element,
		// otherwise all its entries are written; see the MAFGenericDataContainer overload.
		if (entry.getEntry()!=null) {
			ret.setEntry( convert( entry.getEntry()));
		}
		return ret;
	}
	
	/**
	 * Maps one JAXB attribute entry to MAF. Here the value is copied even when null, and the
	 * nested data is converted with the single-entry flag set.
	 */
	public static MAFAttributeEntry convert( ZenlaroAttributeEntry entry) {
		if (entry==null) return null;
		MAFAttributeEntry ret = new MAFAttributeEntry();
		ret.setName( entry.getName());
		ret.setUseIndex( entry.getUseIndex());
		ret.setValue( entry.getValue());
		// The attribute's own name is used as the container key, and passing true lets a container
		// with exactly one entry be built in single-entry form.
		ret.setEntry( convert( entry.getName(), entry.getEntry(), true));
		return ret;
	}

	/**
	 * Builds a MAF master data entry from a JAXB update. The pool comes from the poolName
	 * parameter, not from the update. The update must not be null, since its fields are read
	 * without a check.
	 */
	public static MAFMasterdataEntry convert( ZenlaroMasterdataUpdate mdu, final String poolName) {
		MAFMasterdataEntry mde = new MAFMasterdataEntry();
		mde.setKey( mdu.getKey());
		mde.setDescription(mdu.getDescription());
		mde.setPool(poolName);
		mde.setGroup( mdu.getGroup());
		mde.setFilter1( mdu.getFilter1());
		mde.setFilter2( mdu.getFilter2());
		mde.setFilter3( mdu.getFilter3());
		mde.setFilter4( mdu.getFilter4());
		mde.setFilter5( mdu.getFilter5());
		mde.setFilter6( mdu.getFilter6());
		// The single-entry flag is false, so master data always gets a list of entries even when
		// the container holds just one.
		mde.setData( convert( mdu.getKey(), mdu.getData(), false)); 
		// Every language of the update is collected here, also those without data, so the list may
		// be longer than the set of language containers built below.
		List<String> languages = new ArrayList<String>();
		if (mdu.getLanguageList()!=null) {
			for (ZenlaroMasterdataUpdateLanguage language : mdu.getLanguageList()) {
				languages.add( language.getLanguage());
				ZenlaroGenericDataContainer langData = language.getData();
				// A language container is only created when the language has a data container with
				// an entry list. For example an update with "de" carrying data and "en" carrying
				// none gives languages ["de", "en"] but a single container for "de".
				if (langData!=null && langData.getEntryList()!=null) {
					MAFMasterDataLanguageContainer langContainer = new MAFMasterDataLanguageContainer();
					langContainer.setLanguage( language.getLanguage());
					langContainer.setDescription( language.getDescription());
					langContainer.setFilter1( language.getFilter1());
					langContainer.setFilter2( language.getFilter2());
					langContainer.setFilter3( language.getFilter3());
					mde.addLanguageContainer(langContainer);
					MAFGenericDataContainer mafLangContainer = new MAFGenericDataContainer();
					langContainer.setData( mafLangContainer);
					for ( ZenlaroGenericDataContainerEntry dataEntry : langData.getEntryList()) {
						// The entry named by LANG_KEY is dropped from the language data, so a "de"
						// container with entries language_key and label keeps only label. Nothing
						// in the reverse conversion re-adds it.
						if (!LANG_KEY.equals(dataEntry.getName())) {
							MAFGenericDataContainerEntry mafEntry = convert( dataEntry);
							mafLangContainer.addEntry(mafEntry);
						}
					}
				}
			}
		}
		// The languages list is set even when no languages were found, in which case it is empty
		// rather than null.
		mde.setLanguages( languages);
		return mde;
	}

	/**
	 * Builds a JAXB master data update from a MAF entry. Each language is written once: languages
	 * without a container become bare language elements, and each container is written with its
	 * description, filters and data. The entry must not be null.
	 */
	public static ZenlaroMasterdataUpdate convert( MAFMasterdataEntry mdu) {
		ZenlaroMasterdataUpdate mde = new ZenlaroMasterdataUpdate();
		mde.setKey( mdu.getKey());
		mde.setDescription(mdu.getDescription());
		mde.setGroup( mdu.getGroup());
		mde.setFilter1( mdu.getFilter1());
		mde.setFilter2( mdu.getFilter2());
		mde.setFilter3( mdu.getFilter3());
		mde.setFilter4( mdu.getFilter4());
		mde.setFilter5( mdu.getFilter5());
		mde.setFilter6( mdu.getFilter6());
		// Data is only set when present; a MAF entry without data leaves the JAXB data unset.
		if (mdu.getData()!=null) {
			mde.setData(convert(mdu.getData()));
		}
		// With languages ["de", "en"] and one container for "de", this loop adds a bare "en"
		// first, and the next loop then adds "de" with its data, so bare languages come before
		// those with data.
		if ((mdu.getLanguages()!=null) && (!mdu.getLanguages().isEmpty())) {
			for (String lang : mdu.getLanguages()) {
				// a language with a container is added with its data below
				if (mdu.getLanguageContainers() != null && mdu.getLanguageContainers().stream().anyMatch(c -> lang.equals(c.getLanguage()))) {
					// Skipping here avoids writing a language twice, once bare and once with its
					// container data.
					continue;
				}
				ZenlaroMasterdataUpdateLanguage mdl = new ZenlaroMasterdataUpdateLanguage();
				mdl.setLanguage(lang);
				mde.addLanguage(mdl);
			}
		}
		// Every container is converted into a full language element; a container whose language is
		// not in the languages list is still written.
		if (( mdu.getLanguageContainers()!=null) && ( !mdu.getLanguageContainers().isEmpty())) {
			for (MAFMasterDataLanguageContainer langContainer : mdu.getLanguageContainers()) {
				mde.addLanguage( convert( langContainer));
			}
		}


		return mde;
	}
	
	
	/**
	 * Copies language, description, the three filters and the data of a MAF language container
	 * into a JAXB language element. The data goes through the MAFGenericDataContainer overload,
	 * which reads it without a null check, so a container needs data.
	 */
	public static ZenlaroMasterdataUpdateLanguage convert( MAFMasterDataLanguageContainer mafLangContainer) {
		ZenlaroMasterdataUpdateLanguage mdl = new ZenlaroMasterdataUpdateLanguage();
		mdl.setLanguage(mafLangContainer.getLanguage());
		mdl.setDescription(mafLangContainer.getDescription());
		mdl.setFilter1( mafLangContainer.getFilter1());
		mdl.setFilter2( mafLangContainer.getFilter2());
		mdl.setFilter3( mafLangContainer.getFilter3());
		mdl.setData( convert( mafLangContainer.getData()));
		return mdl;
	}
	
	// Generic Data Container Code:
	
	public static ZenlaroGenericDataContainer convert( MAFGenericDataContainer dc) {
		// Turns a MAF generic container into a JAXB one. A container in single-entry form produces
		// a one-element list; otherwise each list entry is converted. If neither is set, the
		// result holds an empty list, not null.
		ZenlaroGenericDataContainer ret = new ZenlaroGenericDataContainer();
		
		List<ZenlaroGenericDataContainerEntry> list = new ArrayList<>();

		// The single entry takes precedence: when it is set, the entry list is not read at all.
		if  ( dc.getZenlaroContainerEntry() != null) {
			list.add( convert( dc.getZenlaroContainerEntry()));
		}
		else if (dc.getEntryList() != null) {
			for (MAFGenericDataContainerEntry e : dc.getEntryList()) {
				list.add( convert( e));
			}
		}
		ret.setEntryList(list);
		
		return ret;
	}
	
	/**
	 * Converts a list of MAF entries in order into a new list; the list itself must not be null,
	 * since it is iterated directly.
	 */
	public static List<ZenlaroGenericDataContainerEntry> convert( List<MAFGenericDataContainerEntry> entries) {
		List<ZenlaroGenericDataContainerEntry> ret = new ArrayList<>();
		for (MAFGenericDataContainerEntry entry : entries) {
			ret.add( convert( entry));
		}
		return ret;
	}

	/**
	 * Copies name, base64 value and string value, then converts child entries recursively, so a
	 * tree of any depth keeps its shape and order.
	 */
	public static ZenlaroGenericDataContainerEntry convert( MAFGenericDataContainerEntry dc) {
		ZenlaroGenericDataContainerEntry ret = new ZenlaroGenericDataContainerEntry();
		ret.setName( dc.getName());
		ret.setValb64( dc.getValb64());
		ret.setValstr( dc.getValstr());
		if (dc.getEntryList()!=null) {
			for (MAFGenericDataContainerEntry child : dc.getEntryList()) {
				ret.addEntry( convert( child));
			}
		}
		return ret;
	}
	
	/**
	 * Builds a MAF container under the given key from a JAXB container. Returns null for a null
	 * container; a null entry list gives an empty container. With the flag set and exactly one
	 * entry, the single-entry constructor is used; otherwise the list form is used.
	 */
	public static MAFGenericDataContainer convert( String key, ZenlaroGenericDataContainer container, boolean allowSpecialHandlingForSingleEntry) {
		if (container==null) return null;
		List<MAFGenericDataContainerEntry> entries = new ArrayList<>();
		if (container.getEntryList()!=null) {
			for (ZenlaroGenericDataContainerEntry entry : container.getEntryList()) {
				entries.add( convert( entry));
			}
		}
		// For example one entry with the flag true gives single-entry form, one entry with the
		// flag false gives a list of one, and two entries always give a list.
		if ((entries.size()==1) && (allowSpecialHandlingForSingleEntry)) {
			return new MAFGenericDataContainer( key, entries.get(0));
		}
		else {
			return new MAFGenericDataContainer( key, entries);
		}
	}
	
	
	/**
	 * Recursive JAXB-to-MAF entry copy mirroring the MAF-to-JAXB overload; the entry must not be
	 * null.
	 */
	private static MAFGenericDataContainerEntry convert( ZenlaroGenericDataContainerEntry entry) {
		MAFGenericDataContainerEntry ret = new MAFGenericDataContainerEntry();
		ret.setName( entry.getName());
		ret.setValb64( entry.getValb64());
		ret.setValstr( entry.getValstr());
		if (entry.getEntryList()!=null) {
			for (ZenlaroGenericDataContainerEntry child : entry.getEntryList()) {
				ret.addEntry(convert(child));
			}
		}
		return ret;
	}

	// Upload Data Container:
	
	public static MAFUploadDataContainer convert( ZenlaroUploadDataContainer container, String moveletKey, String moveletKeyExtension) {
		// Wraps a JAXB upload container in a MAF upload container. The movelet key and extension
		// come from the caller, not from the container. The container and its inner container must
		// both be non-null, since both are read without checks.
		MAFUploadDataContainer ret = new MAFUploadDataContainer();
		ret.setContainerUploadPriority( container.getContainerUploadPriority());
		// The inner JAXB generic upload container is converted by the private overload, which also
		// converts its data with the single-entry flag set.
		ret.setData( convert( container.getContainer()));
		// The key is read from the inner container, so the outer MAF container and its data share
		// the same key.
		ret.setKey( container.getContainer().getKey());
		ret.setMoveletKey(moveletKey);
		ret.setMoveletKeyExtension(moveletKeyExtension);
		// The source enum is stored as a primitive byte: MAF becomes 52, M2_M 51 and any other
		// source 50.
		ret.setSource( toByte( container.getSource()));
		return ret;
	}
	
	/**
	 * Online data containers carry fewer fields, so only the converted data and key are set;
	 * priority, movelet keys and source keep the MAF object's defaults. The container and its
	 * inner container must be non-null.
	 */
	public static MAFUploadDataContainer convert( ZenlaroOnlineDataContainer container) {
		MAFUploadDataContainer ret = new MAFUploadDataContainer();
		ret.setData( convert( container.getContainer()));
		ret.setKey( container.getContainer().getKey());
		return ret;
	}
	
	/**
	 * Copies the header fields of a JAXB generic upload container and converts its data under the
	 * container's own key; returns null for a null container.
	 */
	private static MAFGenericUploadDataContainer convert( ZenlaroGenericUploadDataContainer container) {
		if (container==null) return null;
		MAFGenericUploadDataContainer ret = new MAFGenericUploadDataContainer();
		ret.setCreationTimestamp(container.getCreationTimestamp());
		// The flag is true, so upload data with exactly one entry is held in single-entry form.
		ret.setData( convert(container.getKey(), container.getData(), true));
		ret.setDeviceAddress( container.getDeviceAddress());
		ret.setEncryptionAlgorithm( container.getEncryptionAlgorithm());
		ret.setEncryptionHMAC( container.getEncryptionHMAC());
		ret.setEncryptionIV( container.getEncryptionIV());
		ret.setKey( container.getKey());
		ret.setMoveletKey( container.getMoveletKey());
		ret.setMoveletKeyExtension( container.getMoveletKeyExtension());
		// Movelet validity is encoded with the same table as reply sets, for example TIMEDOUT as
		// 101.
		ret.setMoveletValidity( toByte(container.getMoveletValidity()));
		ret.setMoveletVersion( container.getMoveletVersion());
		ret.setParticipantKey( container.getParticipantKey());
		ret.setSyncTimestamp( container.getSyncTimestamp());
		ret.setTimedif( container.getTimedif());
		return ret;
	}

	/**
	 * Builds a MAF upload container from an online reply by wrapping the reply's data in a generic
	 * container, then in a generic upload container, then in the result. The reply's data must not
	 * be null, because the generic container built from it is used directly.
	 */
	public static MAFUploadDataContainer convert( ZenlaroOnlineDataContainerReply ocr) {
		MAFUploadDataContainer ret = new MAFUploadDataContainer();
		
		// The single-entry flag is true, so a reply with exactly one data entry produces a
		// single-entry container.
		MAFGenericDataContainer gcont = convert( ocr.getKey(), ocr.getData(), true);
		MAFGenericUploadDataContainer ucont = new MAFGenericUploadDataContainer();
		// The upload container takes its key from the generic container, which was built with the
		// reply's key, so all three layers carry the same key.
		ucont.setKey( gcont.getKey());
		ucont.setData( gcont);
		ret.setData( ucont);
		ret.setKey( ocr.getKey());
		return ret;
	}

	/**
	 * Returns a primitive byte, not Byte, so there is no null result; switching on a null source
	 * throws NullPointerException, and callers must pass a source.
	 */
	private static final byte toByte( ContainerSource source) {
		// MAF maps to 52, M2_M to 51, and every other constant to 50.
		switch( source) {
		case MAF	: return 52;   
		case M2_M	: return 51;
		default:      return 50;
		}
	}

	/**
	 * Converts a MAF head update into a JAXB head update, carrying only header-level fields such
	 * as name, icon, categories, assignments, visibility and validity start; returns null for a
	 * null update.
	 */
	public static ZenlaroMoveletHeadUpdate convert(MAFMoveletHeadUpdate movelet) {
		if (movelet==null) return null;
		ZenlaroMoveletHeadUpdate ret = new ZenlaroMoveletHeadUpdate();
		ret.setAutoExecuteTimeout( movelet.getAutoExecuteTimeout());
		// Categories are rebuilt into a new list exactly as in the full movelet conversion; a null
		// list leaves the JAXB list unset.
		if (movelet.getCategoryList() != null) {
			List<ZenlaroMoveletCategory> categories = new ArrayList<>();
			for (MAFMoveletCategory cat : movelet.getCategoryList()) {
				ZenlaroMoveletCategory category = new ZenlaroMoveletCategory();
				category.setHotkey( cat.getHotkey());
				category.setIcon( cat.getIcon());
				category.setIndex( cat.getIndex());
				category.setName( cat.getName());
				category.setQuickLaunchIcon( cat.getQuickLaunchIcon());
				category.setQuickLaunchLabel( cat.getQuickLaunchLabel());
				category.setSubText( cat.getSubText());
				categories.add( category);
			}
			ret.setCategoryList( categories);
		}
		ret.setClientStartAssignment( movelet.getClientStartAssignment());
		ret.setHotkey( movelet.getHotkey());
		ret.setIcon( movelet.getIcon());
		ret.setIconExpression( movelet.getIconExpression());
		ret.setMoveletStartAssignment( movelet.getMoveletStartAssignment());
		ret.setName( movelet.getName());
		ret.setNameExpression( movelet.getNameExpression());
		ret.setPriority( movelet.getPriority());
		ret.setPriorityExpression( movelet.getPriorityExpression());
		ret.setQuickLaunchIcon( movelet.getQuickLaunchIcon());
		ret.setQuickLaunchLabel( movelet.getQuickLaunchLabel());
		// The quick launch position is decoded from its Byte code, so 120 becomes NONE, and an
		// unlisted code becomes FOOTER.
		ret.setQuickLaunchPosition( toQuickLaunchPositionType(movelet.getQuickLaunchPosition()));
		ret.setSubText( movelet.getSubText());
		ret.setSubTextExpression( movelet.getSubTextExpression());
		ret.setSyncDeleteAssignment( movelet.getSyncDeleteAssignment());
		ret.setSyncDownloadAssignment( movelet.getSyncDownloadAssignment());
		// The valid-from value is only turned into a Date when present, so a head update without
		// it leaves the JAXB valid-from date unset.
		if (movelet.getValidFrom()!=null) {
			ret.setValidFromDate( new Date( movelet.getValidFrom()));
		}
		ret.setVisible( movelet.getVisible());
		ret.setVisibleExpression( movelet.getVisibleExpression());
		
		return ret;
	}
	
}
