/*
 * Describes a daily working window: a start hour and minute, a duration (toString labels it in
 * minutes), a key and a flag for each working day. It turns into and out of a map of
 * constant-named entries. convertToMap writes a copy of the day flags. The map constructor copies
 * Boolean elements into the default day array position by position. Entries that are missing or of
 * another type keep their defaults: zero for numbers, null for the key and true for each day.
 */
package com.zenlaro.maf.util.planning;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WorkingTime  implements Serializable {

	private static final long  serialVersionUID = -4873194774336974325L;
	
	private int startHour ;
	private int startMinute ;
	private int duration ;
	/**
	 * There are seven flags, all true by default, so a new instance counts every day as a working
	 * day.
	 */
	private Boolean[] workingDays =new Boolean[]{true,true,true,true,true,true,true};
	private String key;
	private static final String KEY = "KEY";
	private static final String START_HOUR = "START_HOUR";
	private static final String START_MINUITE = "START_MINUITE";
	private static final String DURATION = "DURATION";
	/**
	 * The map key is "WORKING_DAY", which is not the same as the constant's name. Code that reads
	 * or writes these maps must use the constant and not the name.
	 */
	private static final String WORKING_DAYS = "WORKING_DAY";
	
	@SuppressWarnings("unused")
	private WorkingTime(){}

	public WorkingTime(String key,int hour, int duration){
		// Delegates with a start minute of zero.
		this(key,hour,0,duration);
	}
	
	public WorkingTime(String key,int hour, int minute,int duration ){
		this.key = key;
		startMinute = minute;
		startHour = hour;
		this.duration = duration;
	}
	
	/**
	 * Creates a working time from a map with the keys written by {@link #convertToMap()}.
	 * @param map
	 */
	@SuppressWarnings("rawtypes")
	public WorkingTime(Map map) {
		if(map==null){
			return;
		}
		if(map.containsKey(KEY)){
			Object ob = map.get(KEY);
			if (ob!=null && ob instanceof String){
				this.key = (String) ob;
			}
		}
		if(map.containsKey(START_HOUR)){
			Object ob = map.get(START_HOUR);
			if (ob!=null && ob instanceof Integer){
				this.startHour = (Integer) ob;
			}
		}
		if(map.containsKey(START_MINUITE)){
			Object ob = map.get(START_MINUITE);
			if (ob!=null && ob instanceof Integer){
				this.startMinute = (Integer) ob;
			}
		}
		if(map.containsKey(DURATION)){
			Object ob = map.get(DURATION);
			if (ob!=null && ob instanceof Integer){
				this.duration = (Integer) ob;
			}
		}
		if(map.containsKey(WORKING_DAYS)){
			Object ob = map.get(WORKING_DAYS);
			// A Boolean[] is an Object[], so the array written by convertToMap passes this check
			// and is read back.
			if(ob!=null && ob instanceof Object[]){
				for(int i = 0 ; i < ((Object[])ob).length; i++){
				// A null or non-Boolean element keeps the existing flag at that index, which is
				// true unless set before.
				if(((Object[])ob)[i] instanceof Boolean)
					this.workingDays[i] =(Boolean) ((Object[])ob)[i];
				}
			}
		}
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getStartHour() {
		return startHour;
	}
	
	public int getDuration() {
		return duration;
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * Returns the internal array itself, so a change made through it changes this instance.
	 */
	public Boolean[] getWorkingDays() {
		return workingDays;
	}
	
	public void setWorkingDays(Boolean[] workingDays) {
		this.workingDays = workingDays;
	}

	@Override
	public String toString() {
		return "WorkingTimeDSP [start=" + startHour + "h , startMinute="+startMinute+"min , duration=" + duration + "min , key="+key+"]" ;
	}
	
	public Map<String, Object> convertToMap(){
		Map<String, Object> map = new HashMap<>();
		map.put(KEY, key);
		map.put(START_HOUR, startHour);
		map.put(START_MINUITE,startMinute);
		map.put(DURATION,duration);
		// Copies the flags so that a change made through the map does not reach this instance.
		Boolean[] workingDaysArray =new Boolean[workingDays.length];
		for(int i = 0 ; i < workingDays.length;i++){
			workingDaysArray[i] = workingDays[i];
		}
		map.put(WORKING_DAYS,workingDaysArray);
		return map;
	}	
}
