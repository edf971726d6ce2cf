/*
 * Defines the numeric and string codes for element styles, movelet validity, meta actions,
 * parameter types, quick-launch positions, movelet and meta movelet types, sync priorities, column
 * sorting, meta movelet question keys and container sources. Values are only distinct within one
 * group: several groups reuse the same numbers, so a code can be read only together with the group
 * it came from.
 */
package com.zenlaro.maf.bo.mappings.movelet;

//==========================================     ElementStyles               ========================================//
public class MAFMoveletConstants {

	//ElementStyleTextAlignment
	public static final byte ALIGNMENT_LEFT = 0;
	/**
	 * Alignment uses 0 to 2, the same values as MOVELET_TYPE_SINGLE to MOVELET_TYPE_DEF.
	 */
	public static final byte ALIGNMENT_CENTER = 1;
	public static final byte ALIGNMENT_RIGHT = 2;

	//ElementStyleFontSize
	public static final byte FONT_SIZE_SMALL = 10;
	/**
	 * Font sizes run 10 to 13; FONT_SIZE_SMALL and FONT_SIZE_NORMAL equal META_MOVELET_TYPE_NONE
	 * and META_MOVELET_TYPE_UNIQUE.
	 */
	public static final byte FONT_SIZE_NORMAL = 11;
	public static final byte FONT_SIZE_LARGE = 12;
	public static final byte FONT_SIZE_VERYLARGE = 13;

	//ElementStyleFontStyle
	public static final byte FONT_STYLE_ITALIC = 20;
	/**
	 * Font styles 20 to 23 share their numbers with SYNCPRIORITY_NONE to SYNCPRIORITY_LAZYSYNC.
	 */
	public static final byte FONT_STYLE_NORMAL = 21;
	public static final byte FONT_STYLE_BOLD = 22;
	public static final byte FONT_STYLE_BOLDITALIC = 23;

	//ElementStyleDateFormat
	public static final byte DATA_FORMAT_SHORT = 30;
	public static final byte DATA_FORMAT_MEDIUIM = 31;
	public static final byte DATA_FORMAT_LONG = 32;

	//ElementStyleSpacerStyle
	public static final byte SPACER_STYLE_LINE = 40;
	public static final byte SPACER_STYLE_SOLID = 41;

	//ElementStyleButtonStyle
	public static final byte BUTTON_STYLE_SOLID = 50;
	public static final byte BUTTON_STYLE_RECTANGLE = 51;

	//ElementStyleIconButtonStyle
	public static final byte ICON_BUTTON_STYLE_IMAGE_BACKGROUND = 60;
	public static final byte ICON_BUTTON_STYLE_IMAGE_BUTTONCOLORSBACKGROUND = 61;

	//ElementStyleBackgroundStyle
	public static final byte BACKGROUND_STYLE_SOLID = 70;
	public static final byte BACKGROUND_STYLE_RECTANGLE = 71;

	//ElementStyleMargins
	public static final byte MARGIN_NONE = 80;
	public static final byte MARGIN_SMALL = 81;
	public static final byte MARGIN_MEDIUM = 82;
	public static final byte MARGIN_LARGE = 83;

	//ElementStyleFillViewport
	public static final byte FILL_VIEWPORT_NONE = 90;
	public static final byte FILL_VIEWPORT_FILL = 91;
	public static final byte FILL_VIEWPORT_STRETCHITEM = 92;

//==========================================     Movelet Validity            ========================================//

	public static final byte MOVELET_VALIDITY_VALID = 100;
	/**
	 * Validity codes run 100 to 104, and META_ACTION_ACCEPT, REJECT and CANCEL reuse 100 to 102,
	 * so a validity of 100 and an accept action compare equal.
	 */
	public static final byte MOVELET_VALIDITY_TIMEDOUT = 101;
	public static final byte MOVELET_VALIDITY_DELETED = 102;
	public static final byte MOVELET_VALIDITY_UNASSIGNED_SOFT = 103;
	public static final byte MOVELET_VALIDITY_UNASSIGNED_HARD = 104;

//==========================================     Meta Resolution             ========================================//

	public static final byte META_ACTION_ACCEPT = 100;
	public static final byte META_ACTION_REJECT = 101;
	public static final byte META_ACTION_CANCEL = 102;

//==========================================     Parameters                  ========================================//

	public static final byte PARAMETER_TYPE_ANSWERID = 110;
	public static final byte PARAMETER_TYPE_ANSWERVALUE = 111;
	public static final byte PARAMETER_TYPE_TIMESTAMP = 112;
	public static final byte PARAMETER_TYPE_CLEAR = 113;
	public static final byte PARAMETER_TYPE_MELEXPRESSION = 114;

//==========================================     Launch Position               ========================================//

	public static final byte QUICK_LAUNCH_POSITION_TYPE_NONE = 120;
	/**
	 * Every byte constant must stay within -128 to 127, since a larger int literal does not
	 * compile as a byte; the highest code here, 122, leaves five values before that limit.
	 */
	public static final byte QUICK_LAUNCH_POSITION_TYPE_HEADER = 121;
	public static final byte QUICK_LAUNCH_POSITION_TYPE_FOOTER = 122;

//==========================================     Meta Movelet type               ========================================//
	public static final byte MOVELET_TYPE_SINGLE = 0;
	/**
	 * The moveletType and metaMoveletType fields of MAFMovelet are plain Byte fields, so nothing
	 * there restricts them to these values.
	 */
	public static final byte MOVELET_TYPE_MULTI = 1;
	public static final byte MOVELET_TYPE_DEVICE = 2;
	public static final byte MOVELET_TYPE_DEF = 3;

	public static final byte META_MOVELET_TYPE_NONE = 10;
	public static final byte META_MOVELET_TYPE_UNIQUE = 11;

	public static final byte SYNCPRIORITY_NONE = 20;
	public static final byte SYNCPRIORITY_ONLINE = 21;
	public static final byte SYNCPRIORITY_NOTIFY = 22;
	public static final byte SYNCPRIORITY_LAZYSYNC = 23;
	public static final byte SYNCPRIORITY_TRIGGERSYNCMOVELET = 24;
	public static final byte SYNCPRIORITY_TRIGGERSYNC = 25;

	public static final byte SYNCPRIORITY_NOTIFY_NODELETE = 26;
	/**
	 * The NODELETE variants sit 4 above their base code in the same order and the DELETEONLY
	 * variants 8 above: LAZYSYNC 23 becomes 27 and 31.
	 */
	public static final byte SYNCPRIORITY_LAZYSYNC_NODELETE = 27;
	public static final byte SYNCPRIORITY_TRIGGERSYNCMOVELET_NODELETE = 28;
	public static final byte SYNCPRIORITY_TRIGGERSYNC_NODELETE = 29;

	public static final byte SYNCPRIORITY_NOTIFY_DELETEONLY = 30;
	/**
	 * DELETEONLY codes 30 to 33 overlap DATA_FORMAT_SHORT to DATA_FORMAT_LONG at 30 to 32.
	 */
	public static final byte SYNCPRIORITY_LAZYSYNC_DELETEONLY = 31;
	public static final byte SYNCPRIORITY_TRIGGERSYNCMOVELET_DELETEONLY = 32;
	public static final byte SYNCPRIORITY_TRIGGERSYNC_DELETEONLY = 33;

	public static final byte COLUMN_SORTING_ASC = 40;
	/**
	 * Sorting codes 40 to 42 place NONE last; 40 and 41 are also SPACER_STYLE_LINE and
	 * SPACER_STYLE_SOLID.
	 */
	public static final byte COLUMN_SORTING_DSC = 41;
	public static final byte COLUMN_SORTING_NONE = 42;

//==========================================     Meta Movelet Key	            ========================================//
	public static final String QNUM_END = "END";
	/**
	 * These are Strings, so any comparison against them needs equals; QNUM_END_NO_FINALIZE holds
	 * the text CANCEL rather than its own name.
	 */
	public static final String QNUM_NONE = "NONE";
	public static final String QNUM_END_NO_FINALIZE = "CANCEL";

	public static final String QNUM_META1_MESSAGE = "METAMOVELETQUESTION1MESSAGE";
	public static final String QNUM_META2_SELECT = "METAMOVELETQUESTION2SELECT";

	public static final String ANUM_META1_SELECT = "METAMOVELETQUESTION1MESSAGEANSWER";


//==========================================     ContainerSource            ========================================//

	public static final byte CONTAINER_SOURCE_CLIENT = 50;
	/**
	 * Container sources 50 to 52 reuse the values of BUTTON_STYLE_SOLID and BUTTON_STYLE_RECTANGLE
	 * at 50 and 51.
	 */
	public static final byte CONTAINER_SOURCE_M2_M = 51;
	public static final byte CONTAINER_SOURCE_MAF = 52;


}
