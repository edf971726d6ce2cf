/*
 * Converts business objects to and from the transfer (TTO) types of the remote.thrift package, in
 * both directions, through static methods that keep no state. The objects covered are attribute
 * searches, references and hierarchies, movelet, participant and masterdata keys, exam results and
 * groups, calendar month views, leave requests, data lists and planning-board validation errors.
 * List and set converters loop over their input and hand each element to a single-object
 * converter. Composite objects, such as query results and participant or movelet attributes, are
 * built by calling the key, level and hierarchy converters in turn. Attribute hierarchies are
 * trees, each direction walked by a pair of mutually recursive methods. Dates cross as epoch
 * milliseconds, where toTTO and dateFromTTO use Long.MIN_VALUE for a null date, and untyped values
 * cross as byte buffers, either through ByteConverter or Java serialization.
 */
package com.zenlaro.maf.util;

import com.movilitas.spring3utils.util.ByteConverter;
import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;
import com.zenlaro.maf.bo.MAFParticipantKey;
import com.zenlaro.maf.bo.attributes.AttributeQueryResult;
import com.zenlaro.maf.bo.attributes.MAFAttributeHierarchy;
import com.zenlaro.maf.bo.attributes.MAFAttributeLevel;
import com.zenlaro.maf.bo.attributes.MAFAttributeReference;
import com.zenlaro.maf.bo.attributes.MAFAttributeSearch;
import com.zenlaro.maf.bo.attributes.MAFMoveletAttributes;
import com.zenlaro.maf.bo.attributes.MAFParticipantAttributes;
import com.zenlaro.maf.bo.scripting.ExamGroupBO;
import com.zenlaro.maf.bo.scripting.MAFCalendarItemBO;
import com.zenlaro.maf.bo.scripting.MAFDataListBO;
import com.zenlaro.maf.bo.scripting.MAFDataListItemBO;
import com.zenlaro.maf.bo.scripting.MAFExamQuestionResult;
import com.zenlaro.maf.bo.scripting.MAFLeaveRequestBO;
import com.zenlaro.maf.bo.scripting.MAFMonthViewBO;
import com.zenlaro.maf.remote.thrift.AttributeQueryResultTTO;
import com.zenlaro.maf.remote.thrift.ExamGroupBOTTO;
import com.zenlaro.maf.remote.thrift.MAFAttributeHierarchyLevelTTO;
import com.zenlaro.maf.remote.thrift.MAFAttributeHierarchyTTO;
import com.zenlaro.maf.remote.thrift.MAFAttributeLevelTTO;
import com.zenlaro.maf.remote.thrift.MAFAttributeReferenceTTO;
import com.zenlaro.maf.remote.thrift.MAFAttributeSearchTTO;
import com.zenlaro.maf.remote.thrift.MAFCalendarItemBOTTO;
import com.zenlaro.maf.remote.thrift.MAFDataListBOTTO;
import com.zenlaro.maf.remote.thrift.MAFDataListItemBOTTO;
import com.zenlaro.maf.remote.thrift.MAFExamQuestionResultTTO;
import com.zenlaro.maf.remote.thrift.MAFLeaveRequestBOTTO;
import com.zenlaro.maf.remote.thrift.MAFMasterdataKeyTTO;
import com.zenlaro.maf.remote.thrift.MAFMonthViewBOTTO;
import com.zenlaro.maf.remote.thrift.MAFMoveletAttributesTTO;
import com.zenlaro.maf.remote.thrift.MAFMoveletKeyTTO;
import com.zenlaro.maf.remote.thrift.MAFParticipantAttributesTTO;
import com.zenlaro.maf.remote.thrift.MAFParticipantKeyTTO;
import com.zenlaro.maf.remote.thrift.PlanningBoardValidationErrorTTO;
import com.zenlaro.portal.scripting.bo.PlanningBoardValidationError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Has no fields, so no call depends on an earlier one, and each call builds new result objects and
 * containers from its argument.
 */
public class MAFDebugTransformUtil {


    /**
     * The system ID is wrapped as a Long and passed with the group to the constructor, then each
     * TTO level is converted and added in list order, so level order is kept; a null level list
     * throws NullPointerException in the loop.
     */
    public static MAFAttributeSearch mafAttributeSearchFromTTO(MAFAttributeSearchTTO searchObject) {
        MAFAttributeSearch bo = new MAFAttributeSearch(Long.valueOf(searchObject.getSystemID()), searchObject.getGroup());
        for (MAFAttributeLevelTTO level : searchObject.getLevels()) {
            bo.addLevel(mafAttributeLevelFromTTO(level));
        }
        return bo;
    }

    /**
     * Copies name and value one to one; the search, reference and level-list converters all share
     * it, so every TTO level becomes a business level the same way.
     */
    private static MAFAttributeLevel mafAttributeLevelFromTTO(MAFAttributeLevelTTO level) {
        return new MAFAttributeLevel(level.getName(), level.getValue());
    }

    /**
     * Converts the five parts of the result separately and passes them to the TTO constructor in
     * this order: search, next levels, movelet keys, masterdata keys, participant keys. Each list
     * helper walks its list with for-each, so every list in the result must be non-null.
     */
    public static AttributeQueryResultTTO mafAttributeQueryResultToTTO(AttributeQueryResult participantsForAttribute) {
        MAFAttributeSearchTTO attribute = mafAttributeSearchToTTO(participantsForAttribute.getAttribute());
        List<MAFAttributeLevelTTO> nextLevels = mafAttributeLevelListToTTO(participantsForAttribute.getNextLevels());
        List<MAFMoveletKeyTTO> movelets = mafMoveletKeyListToTTO(participantsForAttribute.getMovelets());
        List<MAFMasterdataKeyTTO> masterdata = mafMasterdataKeyListToTTO(participantsForAttribute.getMasterdata());
        List<MAFParticipantKeyTTO> participants = mafParticipantKeyListToTTO(participantsForAttribute.getParticipants());
        AttributeQueryResultTTO tto = new AttributeQueryResultTTO(attribute, nextLevels, movelets,
                masterdata,participants);
        return tto;
    }

    /**
     * Each entry goes through mafMasterdataKeyToTTO, which maps a null key to null, so null
     * entries stay as null elements at the same index and are not dropped.
     */
    private static List<MAFMasterdataKeyTTO> mafMasterdataKeyListToTTO(List<MAFMasterdataKey> masterdata) {
        List<MAFMasterdataKeyTTO> ttoList = new ArrayList<>();
        for (MAFMasterdataKey md: masterdata) {
            ttoList.add(mafMasterdataKeyToTTO(md));
        }
        return ttoList;
    }

    /**
     * The TTO constructor takes only key and system ID; pool ID, pool name and group are set
     * afterwards, so any change to the constructor's arguments has to keep these setters in step.
     */
    public static MAFMasterdataKeyTTO mafMasterdataKeyToTTO(MAFMasterdataKey md) {
        if(md != null) {
            MAFMasterdataKeyTTO masterdataKeyTTO = new MAFMasterdataKeyTTO(
                    md.getKey(), md.getSystemId()
            );
            masterdataKeyTTO.setPoolID(md.getPoolID());
            masterdataKeyTTO.setPoolName(md.getPoolName());
            masterdataKeyTTO.setGroup(md.getGroup());
            return masterdataKeyTTO;
        } else return null;
    }

    /**
     * Keeps input order, so element i of the result is the TTO of element i of levels; an empty
     * list gives an empty list.
     */
    public static List<MAFAttributeLevelTTO> mafAttributeLevelListToTTO(List<MAFAttributeLevel> levels) {
        List<MAFAttributeLevelTTO> ttoList = new ArrayList<>();
        for (MAFAttributeLevel level : levels) {
            ttoList.add(mafAttributeLevelToTTO(level));
        }
        return ttoList;
    }

    /**
     * Levels are converted first; the TTO constructor takes group before system ID, the reverse of
     * the business constructor used in mafAttributeSearchFromTTO.
     */
    public static MAFAttributeSearchTTO mafAttributeSearchToTTO(MAFAttributeSearch attribute) {
        List<MAFAttributeLevelTTO> levels = mafAttributeLevelListToTTO(attribute.getLevels());

        return new MAFAttributeSearchTTO(
                attribute.getGroup(),
                attribute.getSystemID(),
                levels
        );
    }

    /**
     * Plain field copy, the inverse of mafAttributeLevelFromTTO.
     */
    public static MAFAttributeLevelTTO mafAttributeLevelToTTO(MAFAttributeLevel level) {
        return new MAFAttributeLevelTTO(
                level.getName(),
                level.getValue()
        );
    }

    /**
     * Argument order differs between directions: the business constructor takes system ID then
     * device address, while mafParticipantKeyToTTO passes device address first.
     */
    public static MAFParticipantKey mafParticipantKeyFromTTO(MAFParticipantKeyTTO participantKey) {
        return new MAFParticipantKey(participantKey.getSystemId(),participantKey.getDeviceAddress());
    }

    /**
     * Converts each top-level hierarchy; the nested levels are handled by the recursive level
     * helpers below.
     */
    public static List<MAFAttributeHierarchyTTO> mafAttributeHierarchyListToTTO(List<MAFAttributeHierarchy> attributes) {
        List<MAFAttributeHierarchyTTO> ttoList = new ArrayList<>();
        for (MAFAttributeHierarchy attr : attributes) {
            ttoList.add(mafAttributeHierarchyToTTO(attr));
        }
        return ttoList;
    }

    /**
     * Group, system ID and timestamp are carried across unchanged, and the level tree is replaced
     * by its TTO copy.
     */
    private static MAFAttributeHierarchyTTO mafAttributeHierarchyToTTO(MAFAttributeHierarchy attr) {
        List<MAFAttributeHierarchyLevelTTO> levels = mafAttributeHierarchyLevelListToTTO(attr.getLevels());
        return new MAFAttributeHierarchyTTO(
                attr.getGroup(),
                attr.getSystemID(),
                attr.getTimestamp(),
                levels
        );
    }

    /**
     * Works together with mafAttributeHierarchyLevelToTTO: this method walks one tier of sibling
     * levels, and each sibling converts its own children by calling back here. Recursion stops at
     * levels whose child list is empty, so stack depth equals tree depth; a null child list throws
     * NullPointerException.
     */
    private static List<MAFAttributeHierarchyLevelTTO> mafAttributeHierarchyLevelListToTTO(List<MAFAttributeHierarchy.MAFAttributeHierarchyLevel> levels) {
        List<MAFAttributeHierarchyLevelTTO> ttoList = new ArrayList<>();
        for (MAFAttributeHierarchy.MAFAttributeHierarchyLevel level : levels) {
            ttoList.add(mafAttributeHierarchyLevelToTTO(level));
        }
        return ttoList;
    }

    /**
     * Children are converted before the parent TTO is built, so the tree is assembled bottom-up.
     * Example: a level A with children B and C, where B has child D, is built in the order D, B,
     * C, A.
     */
    private static MAFAttributeHierarchyLevelTTO mafAttributeHierarchyLevelToTTO(MAFAttributeHierarchy.MAFAttributeHierarchyLevel level) {
        List<MAFAttributeHierarchyLevelTTO> levels = mafAttributeHierarchyLevelListToTTO(level.getLevels());
        return new MAFAttributeHierarchyLevelTTO(
                level.getName(),
                level.getValue(),
                levels,
                level.isIndexed()

        );
    }


    /**
     * Copies system ID, key and key extension by position; mafMoveletKeyToTTO passes the same
     * three fields in the same order.
     */
    public static MAFMoveletKey mafMoveletKeyFromTTO(MAFMoveletKeyTTO moveletKey) {
        return new MAFMoveletKey(moveletKey.getSystemID(),moveletKey.getMoveletKey(),moveletKey.getMoveletKeyExtension());
    }

    /**
     * Keeps order; a null list or a null element throws NullPointerException, since the getters of
     * each element are called.
     */
    public static List<MAFMoveletKeyTTO> mafMoveletKeyListToTTO(List<MAFMoveletKey> moveletKeys) {
        List<MAFMoveletKeyTTO> ttoList = new ArrayList<>();
        for(MAFMoveletKey key:moveletKeys) {
            ttoList.add(mafMoveletKeyToTTO(key));
        }
        return ttoList;
    }

    public static MAFMoveletKeyTTO mafMoveletKeyToTTO(MAFMoveletKey key) {
        return new MAFMoveletKeyTTO(key.getSystemID(),key.getMoveletKey(),key.getMoveletKeyExtension());
    }

    /**
     * Converts each reference separately, keeping list order.
     */
    public static List<MAFAttributeReference> mafAttributeReferenceListFromTTO(List<MAFAttributeReferenceTTO> attributeReferenceList) {
        List<MAFAttributeReference> boList = new ArrayList<>();
        for (MAFAttributeReferenceTTO ref:attributeReferenceList) {
            boList.add(mafAttributeReferenceFromTTO(ref));
        }
        return boList;
    }

    /**
     * Besides group and system ID, a reference carries the indexed flag and a timestamp, which are
     * set after construction; levels are then appended in TTO order.
     */
    public static MAFAttributeReference mafAttributeReferenceFromTTO(MAFAttributeReferenceTTO index) {
        MAFAttributeReference bo = new MAFAttributeReference(Long.valueOf(index.getSystemID()), index.getGroup());
        bo.setIndexed(index.isIndexed());
        bo.setTimestamp(index.getTimestamp());
        for (MAFAttributeLevelTTO level : index.getLevels()) {
            bo.addLevel(mafAttributeLevelFromTTO(level));
        }
        return bo;
    }

    /**
     * One TTO per key, in the same order as the input.
     */
    public static List<MAFParticipantKeyTTO> mafParticipantKeyListToTTO(List<MAFParticipantKey> participantKeys) {
        List<MAFParticipantKeyTTO> ttoList = new ArrayList<>();
        for(MAFParticipantKey key:participantKeys) {
            ttoList.add(mafParticipantKeyToTTO(key));
        }
        return ttoList;
    }

    /**
     * Device address goes first here, matching the TTO constructor; mafParticipantKeyFromTTO uses
     * the opposite order.
     */
    public static MAFParticipantKeyTTO mafParticipantKeyToTTO(MAFParticipantKey key) {
        return new MAFParticipantKeyTTO(key.getDeviceAddress(),key.getSystemId());
    }

    /**
     * Each entry pairs a participant key with its hierarchy list, and both parts go through the
     * shared converters.
     */
    public static List<MAFParticipantAttributesTTO> mafParticipantAttributesListToTTO(List<MAFParticipantAttributes> attributeBOs) {
        List<MAFParticipantAttributesTTO> ttoList = new ArrayList<>();
        for (MAFParticipantAttributes attr:attributeBOs) {
            ttoList.add(mafParticipantAttributeToTTO(attr));
        }
        return ttoList;
    }

    private static MAFParticipantAttributesTTO mafParticipantAttributeToTTO(MAFParticipantAttributes attr) {
        return new MAFParticipantAttributesTTO(
                mafParticipantKeyToTTO(attr.getKey()),
                mafAttributeHierarchyListToTTO(attr.getAttributes())
        );
    }

    /**
     * Movelet counterpart of mafParticipantAttributesListToTTO, with one TTO per entry in input
     * order.
     */
    public static List<MAFMoveletAttributesTTO> mafMoveletAttributesListToTTO(List<MAFMoveletAttributes> attributeBOs) {
        List<MAFMoveletAttributesTTO> ttoList = new ArrayList<>();
        for (MAFMoveletAttributes attr:attributeBOs) {
            ttoList.add(mafMoveletAttributeToTTO(attr));
        }
        return ttoList;
    }

    private static MAFMoveletAttributesTTO mafMoveletAttributeToTTO(MAFMoveletAttributes attr) {
        return new MAFMoveletAttributesTTO(
                mafMoveletKeyToTTO(attr.getKey()),
                mafAttributeHierarchyListToTTO(attr.getAttributes())
        );
    }

    /**
     * The search is converted first because the AttributeQueryResult constructor takes only the
     * search. The four lists are then appended to the collections the new object exposes, in the
     * order next levels, movelets, masterdata, participants.
     */
    public static AttributeQueryResult attributeQueryResultFromTTO(AttributeQueryResultTTO result) {
        MAFAttributeSearch attribute = mafAttributeSearchFromTTO(result.getAttribute());
        List<MAFAttributeLevel> nextLevels = mafAttributeLevelListFromTTO(result.getNextLevels());
        List<MAFMoveletKey> movelets = mafMoveletKeyListFromTTO(result.getMovelets());
        List<MAFMasterdataKey> masterdata = mafMasterdataKeyListFromTTO(result.getMasterdata());
        List<MAFParticipantKey> participantKeys = mafParticipantKeyListFromTTO(result.getParticipants());
        AttributeQueryResult bo = new AttributeQueryResult(attribute);
        bo.getNextLevels().addAll(nextLevels);
        bo.getMovelets().addAll(movelets);
        bo.getMasterdata().addAll(masterdata);
        bo.getParticipants().addAll(participantKeys);
        return  bo;
    }

    /**
     * Returns null for a null list instead of an empty one, so callers must tell the two apart; an
     * empty list gives a new empty list.
     */
    public static List<MAFParticipantKey> mafParticipantKeyListFromTTO(List<MAFParticipantKeyTTO> participants) {
        if(participants==null){
            return null;
        }
        List<MAFParticipantKey> boList = new ArrayList<>();
        for (MAFParticipantKeyTTO key:participants) {
            boList.add(mafParticipantKeyFromTTO(key));
        }
        return boList;
    }

    /**
     * Same null-in, null-out rule as the other FromTTO list helpers; otherwise one key per entry,
     * in order.
     */
    private static List<MAFMasterdataKey> mafMasterdataKeyListFromTTO(List<MAFMasterdataKeyTTO> masterdata) {
        if (masterdata == null) {
            return null;
        }
        List<MAFMasterdataKey> boList = new ArrayList<>();
        for (MAFMasterdataKeyTTO key:masterdata) {
            boList.add(mafMasterdataKeyFromTTO(key));
        }
        return boList;
    }

    /**
     * Constructor arguments are system ID, pool name, key and group, and the pool ID is set
     * afterwards; the TTO direction uses a different order (key, system ID), so the two have to be
     * kept in step.
     */
    public static MAFMasterdataKey mafMasterdataKeyFromTTO(MAFMasterdataKeyTTO key) {
        MAFMasterdataKey bo = new MAFMasterdataKey(key.getSystemId(), key.getPoolName(), key.getKey(), key.getGroup());
        bo.setPoolID(key.getPoolID());
        return bo;
    }

    /**
     * A null list gives null; otherwise one movelet key per entry, in order.
     */
    public static List<MAFMoveletKey> mafMoveletKeyListFromTTO(List<MAFMoveletKeyTTO> movelets) {
        if (movelets ==null) {
            return null;
        }
        List<MAFMoveletKey> boList = new ArrayList<>();
        for (MAFMoveletKeyTTO key:movelets) {
            boList.add(mafMoveletKeyFromTTO(key));
        }
        return boList;
    }

    /**
     * Used for the next-levels list of a query result; a null list gives null.
     */
    public static List<MAFAttributeLevel> mafAttributeLevelListFromTTO(List<MAFAttributeLevelTTO> nextLevels) {
        if (nextLevels ==null) {
            return null;
        }
        List<MAFAttributeLevel> boList = new ArrayList<>();
        for (MAFAttributeLevelTTO key:nextLevels) {
            boList.add(mafAttributeLevelFromTTO(key));
        }
        return boList;
    }

    /**
     * Entry point for rebuilding hierarchies: each one gets its own MAFAttributeHierarchy, through
     * which every level beneath it is created.
     */
    public static List<MAFAttributeHierarchy> mafAttributeHierarchyListFromTTO(List<MAFAttributeHierarchyTTO> hierarchy) {
        if (hierarchy ==null) {
            return null;
        }
        List<MAFAttributeHierarchy> boList = new ArrayList<>();
        for (MAFAttributeHierarchyTTO key:hierarchy) {
            boList.add(mafAttributeHierarchyFromTTO(key));
        }
        return boList;

    }

    /**
     * The hierarchy object is created before its levels because each level, at any depth, is made
     * through bo.createMAFAttributeHierarchyLevel. Only the top tier is appended to bo's level
     * list; nested tiers are passed into their parents instead.
     */
    private static MAFAttributeHierarchy mafAttributeHierarchyFromTTO(MAFAttributeHierarchyTTO attr) {
        MAFAttributeHierarchy bo = new MAFAttributeHierarchy(attr.getGroup(), Long.valueOf(attr.getSystemID()),attr.getTimestamp());
        List<MAFAttributeHierarchy.MAFAttributeHierarchyLevel> levels = mafAttributeHierarchyLevelListFromTTO(attr.getLevels(),bo);
        bo.getLevels().addAll(levels);
        return bo;
    }

    /**
     * Unlike the public FromTTO list helpers, this one has no null check: a null child list throws
     * NullPointerException, so leaf levels need an empty child list.
     */
    private static List<MAFAttributeHierarchy.MAFAttributeHierarchyLevel> mafAttributeHierarchyLevelListFromTTO(List<MAFAttributeHierarchyLevelTTO> levels, MAFAttributeHierarchy bo) {
        List<MAFAttributeHierarchy.MAFAttributeHierarchyLevel> boList = new ArrayList<>();
        for (MAFAttributeHierarchyLevelTTO level:levels) {
            boList.add(mafAttributeHierarchyLevelFromTTO(level,bo));
        }
        return boList;
    }

    /**
     * Converts the children first, passing the same owning hierarchy down, then has that hierarchy
     * create this level from name, value, indexed flag and the finished children.
     */
    private static MAFAttributeHierarchy.MAFAttributeHierarchyLevel mafAttributeHierarchyLevelFromTTO(MAFAttributeHierarchyLevelTTO level, MAFAttributeHierarchy bo) {
        List<MAFAttributeHierarchy.MAFAttributeHierarchyLevel> levels = mafAttributeHierarchyLevelListFromTTO(level.getLevels(),bo);
        return  bo.createMAFAttributeHierarchyLevel(level.getName(),level.getValue(),level.isIndexed(),levels);
    }

    /**
     * Converts references one by one, keeping order.
     */
    public static List<MAFAttributeReferenceTTO> mafAttributeReferenceListToTTO(List<MAFAttributeReference> attributeReferenceList) {
        List<MAFAttributeReferenceTTO> boList = new ArrayList<>();
        for (MAFAttributeReference ref:attributeReferenceList) {
            boList.add(mafAttributeReferenceToTTO(ref));
        }
        return boList;
    }

    /**
     * Levels are converted inline, with the same result as mafAttributeLevelListToTTO; the TTO
     * constructor takes group, system ID, levels, indexed flag and timestamp, in that order.
     */
    public static MAFAttributeReferenceTTO mafAttributeReferenceToTTO(MAFAttributeReference ref) {
        List<MAFAttributeLevelTTO> levels = new ArrayList<>();
        for (MAFAttributeLevel level:ref.getLevels()) {
            levels.add(mafAttributeLevelToTTO(level));
        }
        return new MAFAttributeReferenceTTO(ref.getGroup(),ref.getSystemID(),levels, ref.isIndexed(), ref.getTimestamp());
    }



    /**
     * Inverse of mafParticipantAttributesListToTTO: a null outer list throws, while a null
     * hierarchy list inside an entry becomes null through mafAttributeHierarchyListFromTTO.
     */
    public static List<MAFParticipantAttributes> mafParticipantAttributesListFromTTO(List<MAFParticipantAttributesTTO> ttoList) {
        List<MAFParticipantAttributes> boList = new ArrayList<>();
        for (MAFParticipantAttributesTTO attr:ttoList) {
            boList.add(mafParticipantAttributeFromTTO(attr));
        }
        return boList;
    }

    private static MAFParticipantAttributes mafParticipantAttributeFromTTO(MAFParticipantAttributesTTO attr) {
        return new MAFParticipantAttributes(
                mafParticipantKeyFromTTO(attr.getKey()),
                mafAttributeHierarchyListFromTTO(attr.getAttributes())
        );
    }

    /**
     * Movelet counterpart of mafParticipantAttributesListFromTTO, with the same null rules.
     */
    public static List<MAFMoveletAttributes> mafMoveletAttributesListFromTTO(List<MAFMoveletAttributesTTO> attrs) {
        List<MAFMoveletAttributes> boList = new ArrayList<>();
        for (MAFMoveletAttributesTTO attr:attrs) {
            boList.add(mafMoveletAttributeFromTTO(attr));
        }
        return boList;
    }

    private static MAFMoveletAttributes mafMoveletAttributeFromTTO(MAFMoveletAttributesTTO attr) {
        return new MAFMoveletAttributes(
                mafMoveletKeyFromTTO(attr.getKey()),
                mafAttributeHierarchyListFromTTO(attr.getAttributes())
        );
    }


    /**
     * One TTO per question result, in input order.
     */
    public static List<MAFExamQuestionResultTTO> mafExamQuestionResultListToTTO(List<MAFExamQuestionResult> questionResultList) {
        List<MAFExamQuestionResultTTO> result = new ArrayList<>();
        for (MAFExamQuestionResult qr:questionResultList) {
            MAFExamQuestionResultTTO tto = mafExamQuestionResultToTTO(qr);
            result.add(tto);
        }
        return  result;
    }

    /**
     * Starts from an empty TTO and fills the map that getResultArray returns. Each key is copied
     * as it is, and its value, fetched again from getResults(), is turned into a ByteBuffer by
     * ByteConverter.
     */
    private static MAFExamQuestionResultTTO mafExamQuestionResultToTTO(MAFExamQuestionResult qr) {
        MAFExamQuestionResultTTO result = new MAFExamQuestionResultTTO();
        for (String key:qr.getResults().keySet()) {
            ByteBuffer value = ByteConverter.toByteBuffer(qr.getResults().get(key));
            result.getResultArray().put(key, value);
        }
        return result;
    }

    /**
     * One TTO per group, in input order.
     */
    public static List<ExamGroupBOTTO> examGroupBOListToTTO(List<ExamGroupBO> boList) {
        List<ExamGroupBOTTO> result = new ArrayList<>();
        for (ExamGroupBO qr:boList) {
            ExamGroupBOTTO tto = examGroupBOToTTO(qr);
            result.add(tto);
        }
        return  result;
    }

    /**
     * Passes seven fields by position: system ID, group ID, group name, owner email, exam ID,
     * need-pass flag and member categories; the TTO constructor's parameter order must match.
     */
    private static ExamGroupBOTTO examGroupBOToTTO(ExamGroupBO qr) {
        return new ExamGroupBOTTO(
                qr.getSystemId(),
                qr.getGroupId(),
                qr.getGroupName(),
                qr.getOwnerEmail(),
                qr.getExamId(),
                qr.isNeedPass(),
                qr.getGroupMemberCategories()
        );
    }

    /**
     * Inverse of mafExamQuestionResultListToTTO, keeping list order.
     */
    public static List<MAFExamQuestionResult> mafExamQuestionResultListFromTTO(List<MAFExamQuestionResultTTO> ttoList) {
        List<MAFExamQuestionResult> result = new ArrayList<>();
        for (MAFExamQuestionResultTTO qr:ttoList) {
            MAFExamQuestionResult tto = mafExamQuestionResultFromTTO(qr);
            result.add(tto);
        }
        return  result;
    }

    /**
     * Rebuilds the results in a new HashMap, decoding each ByteBuffer with ByteConverter.toObject;
     * the map's iteration order is that of HashMap, not of the TTO map.
     */
    private static MAFExamQuestionResult mafExamQuestionResultFromTTO(MAFExamQuestionResultTTO qr) {
        Map<String, Object> resultArray = new HashMap<>();
        for (String key:qr.getResultArray().keySet()) {
            Object value = ByteConverter.toObject(qr.getResultArray().get(key));
            resultArray.put(key,value);
        }
        return new MAFExamQuestionResult(resultArray);
    }

    /**
     * One business object per TTO, in input order.
     */
    public static List<ExamGroupBO> examGroupBOListFromTTO(List<ExamGroupBOTTO> ttoList) {
        List<ExamGroupBO> result = new ArrayList<>();
        for (ExamGroupBOTTO qr:ttoList) {
            ExamGroupBO tto = examGroupBOFromTTO(qr);
            result.add(tto);
        }
        return  result;
    }

    /**
     * Uses the no-argument constructor and setters, so field order does not matter here the way it
     * does in examGroupBOToTTO.
     */
    private static ExamGroupBO examGroupBOFromTTO(ExamGroupBOTTO qr) {
        ExamGroupBO examBO = new ExamGroupBO();
        examBO.setExamId(qr.getExamId());
        examBO.setGroupId(qr.getGroupId());
        examBO.setGroupMemberCategories(qr.getGroupMemberCategories());
        examBO.setGroupName(qr.getGroupName());
        examBO.setNeedPass(qr.isNeedPass());
        examBO.setOwnerEmail(qr.getOwnerEmail());
        examBO.setSystemId(qr.getSystemId());
        return examBO;
    }

    /**
     * Start and end become epoch milliseconds through getTime directly, not toTTO, so both must be
     * non-null; the entries become a HashSet of item TTOs.
     */
    public static MAFMonthViewBOTTO mafMonthViewBOToTTO(MAFMonthViewBO tto) {
        Set<MAFCalendarItemBOTTO> monthEntries = mafCalendarItemSetToTTO(tto.getEntries());
        return new MAFMonthViewBOTTO(tto.getMonth(), monthEntries, tto.getStart().getTime(), tto.getEnd().getTime());
    }

    /**
     * Collects into a HashSet, so converted items that are equal by their equals method are kept
     * only once, and order is not kept.
     */
    private static Set<MAFCalendarItemBOTTO> mafCalendarItemSetToTTO(Set<MAFCalendarItemBO> entries) {
        Set<MAFCalendarItemBOTTO> result = new HashSet<>();
        for (MAFCalendarItemBO ci:entries) {
            result.add(mafCalendarItemBOToTTO(ci));
        }
        return result;
    }

    /**
     * The UUID reference travels as its string form and is parsed back with UUID.fromString; start
     * and end must be non-null because getTime is called on them.
     */
    public static MAFCalendarItemBOTTO mafCalendarItemBOToTTO(MAFCalendarItemBO ci) {
        return new MAFCalendarItemBOTTO(ci.getDisplayLabel(),ci.getStatus(),ci.getReference().toString(),ci.getStart().getTime(),ci.getEnd().getTime(),ci.isOpen());
    }

    public static MAFDataListItemBOTTO mafDataListItemBOToTTO(MAFDataListItemBO tto) {
        return null;
    }    public static MAFDataListBOTTO mafDataListBOToTTO(MAFDataListBO tto) {
        // Each business item is passed to mafDataListItemBOToTTO and whatever that returns is
        // added in order; headers go across unchanged.
        List<MAFDataListItemBOTTO> items = new ArrayList<>();
        for (MAFDataListItemBO itm:tto.getItems()) {
            items.add(mafDataListItemBOToTTO(itm));
        }
        return new MAFDataListBOTTO(tto.getHeaders(),items);
    }




    /**
     * Copies every field by setter; the two dates go through dateFromTTO, so the Long.MIN_VALUE
     * marker comes back as null, and the open flag is read with isIsOpen.
     */
    public static MAFLeaveRequestBO mafLeaveRequestBOFromTTO(MAFLeaveRequestBOTTO requestBO) {
        MAFLeaveRequestBO bo = new MAFLeaveRequestBO();
        bo.setEventEndDay(requestBO.getEventEndDay());
        bo.setEventStartDay(requestBO.getEventStartDay());
        bo.setMessage(requestBO.getMessage());
        bo.setNumDays(requestBO.getNumDays());
        bo.setOpen(requestBO.isIsOpen());
        bo.setReplyDate(dateFromTTO(requestBO.getReplyDate()));
        bo.setRequestDate(dateFromTTO(requestBO.getRequestDate()));
        bo.setRequester(requestBO.getRequester());
        bo.setRequesterName(requestBO.getRequesterName());
        bo.setRequestKey(requestBO.getRequestKey());
        bo.setSender(requestBO.getSender());
        bo.setStatus(requestBO.getStatus());
        return bo;
    }

    /**
     * Mirror of mafLeaveRequestBOFromTTO for the same twelve fields; null dates are written as
     * Long.MIN_VALUE by toTTO so they fit the long value it returns.
     */
    public static MAFLeaveRequestBOTTO mafLeaveRquestBOToTTO(MAFLeaveRequestBO bo) {
        MAFLeaveRequestBOTTO tto = new MAFLeaveRequestBOTTO();
        tto.setEventEndDay(bo.getEventEndDay());
        tto.setEventStartDay(bo.getEventStartDay());
        tto.setMessage(bo.getMessage());
        tto.setNumDays(bo.getNumDays());
        tto.setIsOpen(bo.isOpen());
        tto.setReplyDate(toTTO(bo.getReplyDate()));
        tto.setRequestDate(toTTO(bo.getRequestDate()));
        tto.setRequester(bo.getRequester());
        tto.setRequesterName(bo.getRequesterName());
        tto.setRequestKey(bo.getRequestKey());
        tto.setSender(bo.getSender());
        tto.setStatus(bo.getStatus());
        return tto;
    }

    /**
     * Encodes a date that may be null as epoch milliseconds, with Long.MIN_VALUE marking null.
     * Example: a date 1000 ms after the epoch gives 1000, and null gives -9223372036854775808.
     */
    public static long toTTO(Date eventEndDay) {
        if (eventEndDay != null) {
            return eventEndDay.getTime();
        } else {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Inverse of toTTO: Long.MIN_VALUE gives null and any other value a new Date. Example: 0 gives
     * the epoch instant, not null; a Date whose getTime is itself Long.MIN_VALUE also comes back
     * as null, since it cannot be told apart from the marker.
     */
    public static Date dateFromTTO(long value) {
        if (value == Long.MIN_VALUE) {
            return null;
        } else {
            return new Date(value);
        }
    }

    /**
     * Entries are converted first, then the view is built from the month and the two decoded dates
     * and given the entries, so a start or end of Long.MIN_VALUE arrives as null.
     */
    public static MAFMonthViewBO mafMonthViewBOFromTTO(MAFMonthViewBOTTO tto) {
        Set<MAFCalendarItemBO> monthEntries = mafCalendarItemSetFromTTO(tto.getMonthEntries());

        MAFMonthViewBO bo = new MAFMonthViewBO(tto.getMonth(),dateFromTTO(tto.getStartDate()),dateFromTTO(tto.getEndDate()));
        bo.setMonthEntries(monthEntries);
        return bo;
    }

    /**
     * HashSet again, so items that are equal by their equals method collapse to one.
     */
    private static Set<MAFCalendarItemBO> mafCalendarItemSetFromTTO(Set<MAFCalendarItemBOTTO> entries) {
        Set<MAFCalendarItemBO> result = new HashSet<>();
        for (MAFCalendarItemBOTTO ci:entries) {
            result.add(mafCalendarItemBOFromTTO(ci));
        }
        return result;
    }

    /**
     * Dates are decoded with dateFromTTO, and UUID.fromString throws IllegalArgumentException if
     * the reference is not a valid UUID string; the open flag is not a constructor argument and is
     * set afterwards.
     */
    private static MAFCalendarItemBO mafCalendarItemBOFromTTO(MAFCalendarItemBOTTO ci) {
        MAFCalendarItemBO bo = new MAFCalendarItemBO(
                ci.getDisplayLabel(),
                dateFromTTO(ci.getStartDate()),
                dateFromTTO(ci.getEndDate()),
                ci.getStatus(),
                UUID.fromString(ci.getReference())
        );
        bo.setOpen(ci.isIsOpen());
        return bo;
    }

    /**
     * Only the ID is carried over into the new item.
     */
    public static MAFDataListItemBO mafDataListItemBOFromTTO(MAFDataListItemBOTTO tto) {
        MAFDataListItemBO bo = new MAFDataListItemBO(
                tto.getId()
        );
        return bo;
    }

    /**
     * Items are converted in order into a new list, which is then set on a default-constructed
     * list object along with the headers as they are.
     */
    public static MAFDataListBO mafDataListBOFromTTO(MAFDataListBOTTO tto) {
        List<MAFDataListItemBO> items = new ArrayList<>();
        for (MAFDataListItemBOTTO itm:tto.getItems()) {
            items.add(mafDataListItemBOFromTTO(itm));
        }
        MAFDataListBO bo = new MAFDataListBO();
        bo.setItems(items);
        bo.setHeaders(tto.getHeaders());
        return bo;
    }

    /**
     * One TTO per validation error, in input order.
     */
    public static List<PlanningBoardValidationErrorTTO> mafValidationListToTTO(List<PlanningBoardValidationError> list) {
        List<PlanningBoardValidationErrorTTO> result = new ArrayList<>();
        for (PlanningBoardValidationError elem:list) {
            result.add(mafValidationToTTO(elem));
        }
        return result;
    }

    /**
     * The error code is copied and both keys go through the shared key converters, which call
     * getters on them, so the movelet and participant keys must be non-null.
     */
    public static PlanningBoardValidationErrorTTO mafValidationToTTO(PlanningBoardValidationError elem) {
        PlanningBoardValidationErrorTTO tto = new PlanningBoardValidationErrorTTO(
                elem.getErrorCode(),
                mafMoveletKeyToTTO(elem.getMovKey()),
                mafParticipantKeyToTTO(elem.getPartKey())
        );
        return tto;
    }

    /**
     * Builds each error inline from the code and the two decoded keys; a null key TTO throws
     * NullPointerException inside the key converter.
     */
    public static List<PlanningBoardValidationError> mafValidationListFromTTO(List<PlanningBoardValidationErrorTTO> validate) {
        List<PlanningBoardValidationError> result = new ArrayList<>();
        for (PlanningBoardValidationErrorTTO tto:validate) {
            result.add(new PlanningBoardValidationError(
                    tto.getErrorCode(),
                    mafMoveletKeyFromTTO(tto.getMovKey()),
                    mafParticipantKeyFromTTO(tto.getPartKey())
            ));
        }
        return result;
    }

    // Java-serializes the object; null becomes an empty buffer
    public static ByteBuffer transferToByteBuffer(Object obj) throws IOException {
        // The zero-length buffer is what tranferFromByteBuffer reads as null, so the pair
        // round-trips null; a non-null object must implement Serializable, or writeObject throws
        // NotSerializableException.
        if(obj == null) return ByteBuffer.wrap(new byte[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(out);
        objStream.writeObject(obj);
        // The returned buffer wraps the stream's byte array, with position 0 and limit at its
        // length.
        return ByteBuffer.wrap(out.toByteArray());
    }

    // Reverses transferToByteBuffer; null or an empty buffer gives null
    public static Object tranferFromByteBuffer(ByteBuffer buf) throws IOException, ClassNotFoundException {
        if(buf == null || buf.remaining() == 0) return null;
        // Reads only the remaining bytes, starting at arrayOffset plus position, so a sliced or
        // partly read buffer decodes from where it stands, and the buffer's own position is not
        // moved. array() needs a buffer backed by an accessible array, so a direct or read-only
        // buffer throws. Example: position 4 and 10 bytes remaining at offset 0 reads array bytes
        // 4 to 13.
        ByteArrayInputStream in = new ByteArrayInputStream(buf.array(), buf.arrayOffset() + buf.position(), buf.remaining());
        ObjectInputStream objStream = new ObjectInputStream(in);
        // Rebuilds the object graph written by writeObject; ClassNotFoundException is thrown when
        // a class in the stream cannot be loaded.
        return objStream.readObject();
    }

}
