/*
 * Holds an ordered chain of key/value region levels whose first entry is the root, and converts it
 * to and from two encodings: a serialized list of key/value pairs in a ByteBuffer, and text like
 * #ROOT#:{k:v}#LEVELS#:{k:v,k:v}. Chains are built with setRoot and addLevel or rebuilt by
 * fromByteBuffer and fromDCPath, which point _root at index 0 when they fill it.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import com.movilitas.spring3utils.util.ByteConverter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegionInfo implements Iterable<RegionLevel> {

    private RegionLevel _root;
    /**
     * Index 0 holds the root and later entries follow in depth order, so the last entry is the
     * deepest level.
     */
    protected final List<RegionLevel> _levels = new ArrayList<RegionLevel>();
    private boolean _recursive = false;

    public RegionLevel getRoot() {
        return _root;
    }

    /**
     * Replaces index 0 when its key matches, otherwise inserts the new root in front and shifts
     * the existing levels down by one.
     */
    public RegionLevel setRoot(String key, String value) {
        _root = new RegionLevel(this, key, value, 0);
        if (_levels.size() == 0) {
            _levels.add(_root);
        } else {
            RegionLevel rootLevel = _levels.get(0);
            if (rootLevel._key.equals(key)) {
                _levels.set(0, _root);
            } else {
                _levels.add(0, _root);
            }
        }
        return _root;
    }

    /**
     * The new level's position is the current list size, so the first level added, at position 0,
     * also becomes the root.
     */
    public RegionLevel addLevel(String key, String value) {
        int pos = _levels.size();
        RegionLevel rl = new RegionLevel(this, key, value, pos);
        if (pos == 0) {
            _root = rl;
        }
        _levels.add(rl);
        return rl;
    }

    /**
     * Appends as given, without touching _root or the level's stored position.
     */
    public void addLevel(RegionLevel level) {
        _levels.add(level);
    }

    public boolean isRecursive() {
        return _recursive;
    }

    public void setRecursive(boolean recursive) {
        _recursive = recursive;
    }

    @Override
    public Iterator<RegionLevel> iterator() {
        return _levels.iterator();
    }

    @Override
    public String toString() {
        // The deepest level's path stands for the whole region, and an empty chain gives "".
        if (_levels.size() > 0) {
            return _levels.get(_levels.size() - 1).getPath();
        } else {
            return "";
        }
    }

    public String toShortString() {
        if (_levels.size() > 0) {
            return _levels.get(_levels.size() - 1).getShortPath();
        } else {
            return "";
        }
    }

    public ByteBuffer toByteBuffer() {
        List<String[]> serialiasedList = new ArrayList<String[]>();
        for (RegionLevel rl : _levels) {
            serialiasedList.add(new String[]{rl._key, rl._value});
        }
        return ByteConverter.toByteBuffer(serialiasedList);
    }

    public boolean isEmpty() {
        return _levels == null || _levels.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static RegionInfo fromByteBuffer(ByteBuffer bb) {
        // Only array-backed buffers are decoded, and any other buffer or null gives null.
        if (bb != null && bb.hasArray()) {
            List<String[]> serialisedList = (List<String[]>) ByteConverter.toObject(bb);
            RegionInfo ret = new RegionInfo();
            int i = 0;
            for (String[] ob : serialisedList) {
                RegionLevel level = new RegionLevel(ret, ob[0], ob[1], i++);
                ret.addLevel(level);
                // i has already been incremented, so 1 here means the first pair, which becomes
                // the root.
                if (i == 1) {
                    ret._root = level;
                }
            }
            return ret;
        }
        return null;
    }

    private final static String RI_ROOT = "#ROOT#";
    private final static String RI_LEVELS = "#LEVELS#";

    /**
     * A root A:1 with one more level B:2 yields #ROOT#:{A:1}#LEVELS#:{B:2}.
     */
    public String toDCPath() {
        StringBuilder sb = new StringBuilder();
        boolean hasLevels = false;
        int startPos = 0;
        if (_root != null) {
            String rootKey = _root._key;
            String rootValue = _root._value;
            sb.append(RI_ROOT).append(":{");
            sb.append(rootKey).append(":").append(rootValue).append("}");
            startPos = 1;
        }
        // The size counts the root, so a chain holding only the root writes no #LEVELS# block.
        if (_levels.size() > 1) {
            sb.append(RI_LEVELS).append(":{");
            hasLevels = true;
        }
        boolean firstLevel = true;
        for (int i = startPos; i < _levels.size(); i++) {
            if (!firstLevel) {
                sb.append(",");
            } else {
                firstLevel = false;
            }
            RegionLevel level = _levels.get(i);
            sb.append(level._key).append(":").append(level._value);
        }
        if (hasLevels) {
            sb.append("}");
        }
        return sb.toString();
    }


    /*
            Parses the format written by toDCPath, e.g. #ROOT#:{UNIT:CLIENT}#LEVELS#:{SALES_ORGANISATION:DSD}
        */
    public static RegionInfo fromDCPath(String path) {
        RegionInfo region = new RegionInfo();
        StringBuilder sb = new StringBuilder();
        boolean isRoot = false;
        String key = null;
        String value = null;
        int pos = 0;
        Character c;
        // Characters build up in sb until a delimiter: ':' ends a marker or a key, and ',' or '}'
        // ends a value and stores the pair.
        for (int i = 0; i < path.length(); i++) {
            c = path.charAt(i);
            if (c == ':') {
                if (sb.toString().equals(RI_ROOT)) {
                    // Skips the '{' after each marker so it never reaches sb.
                    i++;
                    sb = null;
                    sb = new StringBuilder();
                    isRoot = true;
                } else if (sb.toString().equals(RI_LEVELS)) {
                    i++;
                    sb = null;
                    sb = new StringBuilder();
                    isRoot = false;
                } else {
                    key = sb.toString();
                    sb = null;
                    sb = new StringBuilder();
                }
            } else if (c == ',' || c == '}') {
                // pos counts every pair, root included, so in the example above UNIT:CLIENT gets 0
                // and SALES_ORGANISATION:DSD gets 1.
                value = sb.toString();
                sb = null;
                sb = new StringBuilder();
                addParsedLevel(region, key, value, pos++, isRoot);
            } else {
                sb.append(c);
            }
        }
        return region;
    }

    /**
     * Root pairs go through setRoot, and other pairs go to their parsed position, appended past
     * the end or overwriting otherwise.
     */
    private static void addParsedLevel(RegionInfo region, String key, String value, int position, boolean isRoot) {
        if (!isRoot) {
            RegionLevel rl = new RegionLevel(region, key, value, position);
            if (position >= region._levels.size()) {
                region._levels.add(rl);
            } else {
                region._levels.set(position, rl);
            }
            // A non-root pair that ends up as the only entry becomes the root, as when the text
            // has no #ROOT# part.
            if (region._levels.size() == 1) {
                region._root = rl;
            }
        }
        if (isRoot) {
            region.setRoot(key, value);
        }
    }

}
