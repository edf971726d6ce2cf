/*
 * Replaces ${name} placeholders in a text with values from a map. The constructor splits the text
 * once into literal pieces and placeholder names, and getString can then be called repeatedly with
 * different maps.
 */
package com.zenlaro.maf.util.planning;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternParser {
	
	/**
	 * Names may hold only letters and digits, so ${a-b} is not matched and stays as literal text.
	 */
	static Pattern pattern = Pattern.compile("(\\$\\{[A-Za-z0-9]*})");

	private String[] values;
	private List<String> varList = new ArrayList<>();
	private Map<String, Formatter> formatterMap = new HashMap<>();
	
	public static void main(String[] args) {
		Map<String, String> replaceMap = new HashMap<>();
		replaceMap.put("blubb","Fisch");
		replaceMap.put("FLUPP","Auto");
		String aText = "${blubb}${noo}atext ${blubb},blu ${FLUPP} dfsdf";
		PatternParser parser = new PatternParser(aText);
		StringBuilder sb = parser.getString(replaceMap);
		System.out.println(sb.toString());
	}
		
	
	public PatternParser(String aPattern) {
		Matcher matcher = pattern.matcher(aPattern);
		while(matcher.find()) {
			String varName = matcher.group(1);
			varName = varName.substring(2, varName.length() - 1);
			varList.add(varName);
		}
		// Limit -1 keeps trailing empty pieces, so values has exactly one more element than
		// varList; "a${x}" gives ["a", ""] and ["x"].
		this.values = pattern.split(aPattern, -1);
	}
	
	public StringBuilder getString(Map<String, String> aMap) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
			if (i < varList.size()) {
				String varName = varList.get(i);
				// A null map or missing key writes the placeholder back unchanged; with {x=1},
				// "a${x}b" becomes "a1b".
				if(aMap != null && aMap.containsKey(varName))  {
					sb.append(aMap.get(varName));
				}
				else {
					sb.append("${").append(varName).append("}");
				}
			}
		}
		return sb;
	}
	
}
