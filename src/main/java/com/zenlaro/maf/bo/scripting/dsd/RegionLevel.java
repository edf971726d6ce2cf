/*
 * One step in a region path; each level knows its region and its own index there, and builds path
 * strings by reading the region's levels from index 0 up to that index.
 */
package com.zenlaro.maf.bo.scripting.dsd;

import org.apache.commons.lang3.text.StrBuilder;

public class RegionLevel {

	/**
	 * Simple tree logic for region paths
	 */
	
	private RegionInfo _region;
	private RegionLevel _nextLevel;
	
	protected String _key;
	protected String _value;
	protected int _position;
	
	protected RegionLevel(RegionInfo region, String key, String value, int position){
		_region = region;
		_key = key;
		_value = value;
		_position = position;
	}
	
	public String getKey(){
		return _key;
	}
	
	public String getValue(){
		return _value;
	}

	public RegionLevel getNextLevel(){
		return _nextLevel;
	}
	
	public void setNextLevel(String key, String value){
		// The child shares this level's region and takes the next index, so its path methods read
		// one more entry of the region's level list.
		_nextLevel = new RegionLevel(_region, key, value, _position + 1);
	}
	
	@Override
	public String toString(){
		return _key + ":" + _value;
	}
	
	public String getPath(){
		StrBuilder b = new StrBuilder();
		for(int i = 0; i <= _position; i++){
			b.append(_region._levels.get(i));
			if(i != _position){
				b.append("\\");
			}
		}
		return b.toString();
	}
	
	public String getShortPath(){
		StrBuilder b = new StrBuilder();
		for(int i = 0; i <= _position; i++){
			// Levels with a null value are skipped, so values "EU", null, "DE" at positions 0 to 2
			// give "EU_DE".
			if(_region._levels.get(i).getValue() != null){
				b.append(_region._levels.get(i).getValue());
				if(i != _position){
					b.append("_");
				}
			}
		}
		
		return b.toString();
	}
}
