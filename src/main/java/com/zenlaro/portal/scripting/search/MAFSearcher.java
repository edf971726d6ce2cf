package com.zenlaro.portal.scripting.search;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.movilitas.util.DateUtils;
import com.movilitas.util.StringUtils;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainer;
import com.zenlaro.maf.bo.mappings.container.MAFGenericDataContainerEntry;
import com.zenlaro.maf.bo.mappings.container.MAFMasterdataEntry;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to search through MAF Data objects and return matching results.
 * 
 * How to use:
 *  
 * MAFSearcher searcher = new MAFSearcher(searchQuery);
 * searcher.scanMAFMasterdataEntry( ..MAF Data Object.. , ..List of filtered Results..);
 * 
 * Building SearchQuery:
 * the search is cognizant to AND, OR, NOT. Example: searchterm1 AND searchterm2, searchterm1 OR searchterm2
 *  You also can search for keys: Example key:value (in a masterdata container, the key is the name of the entry. Example: Status:Active)
 *   
 * special key definition:
 * The key KEY searches in the key of the masterdata entry itself. Example: KEY:value
 */
public class MAFSearcher {

	private String _searchQuery = null;
	private Pattern _operandPattern = Pattern
			.compile("(or|and|not|OR|AND|NOT)");
	private Pattern _datePattern = Pattern.compile("date\\((.*)\\)");
	private Pattern _dateBeforePattern = Pattern.compile("dateBefore\\((.*)\\)");
	private Pattern _dateAfterPattern = Pattern.compile("dateAfter\\((.*)\\)");

	/**
	 * Insertion order is the query order, which the scan depends on. SearchConstraint has no
	 * equals or hashCode, so no two constraints are merged.
	 */
	private Set<SearchConstraint> _constraints = new LinkedHashSet<SearchConstraint>();

	/**
	 * C'tor who takes the search query
	 *  
	 * @param searchQuery search query string
	 * @throws ZenlaroManagerException
	 */

	public MAFSearcher(String searchQuery) throws ZenlaroManagerException {
		_searchQuery = searchQuery;

		// With a null query no constraints exist, and every scan returns false.
		if (_searchQuery != null) {
			analyzeSearchConstraints();
		}

	}
	
	/**
	 * Scans the MAF object for the constraints.
	 * 
	 * @param currentEntry the current scanned Object
	 * 
	 * @return <code>true</code> if matching MAF item found. Otherwise <code>false</code>
	 */
	public boolean scanMAFMasterdataEntry(MAFMasterdataEntry currentEntry) {
		// Constraints are applied left to right with no precedence. Each constraint's operand is
		// the operator that came before it in the query.
		boolean queryFullfilled = false;
		boolean firstCondition = true;
		for (SearchConstraint sc : _constraints) {
			boolean conditionFullFilled = false;
			String condition = sc.getValue();

			/*
			 *First check key name in masterdata container 
			 */
			if (sc.getKey() == null || sc.getKey().equals("KEY")) {
				if (currentEntry.getKey().equals(condition)
						|| currentEntry.getKey().contains(condition)) {
					conditionFullFilled = true;
				}
			}

			/*
			 * Checking the container values
			 */
			if (sc.getKey() == null || !sc.getKey().equals("KEY")) {
				if (!conditionFullFilled) {
					MAFGenericDataContainer data = currentEntry.getData();

					List<MAFGenericDataContainerEntry> entries = data.getEntryList();
					conditionFullFilled = searchInContainer(entries, sc);
				}
			}

			// A matching NOT ends the scan with false. A NOT or OR that does not match leaves the
			// result as it was.
			if (conditionFullFilled) {
				if (sc.getOperand() == null) {
					queryFullfilled = true;
				}

				if (sc.getOperand() == Operand.OR) {
					queryFullfilled = true;
				}

				if (sc.getOperand() == Operand.NOT) {
					queryFullfilled = false;
					break;
				}

				if (sc.getOperand() == Operand.AND) {
					// Check if it's the first condition to be examined
					if (firstCondition) {
						queryFullfilled = true;
					}
					else {
						// Only if we already have some positive condition checks, we can further examine
						// the AND-List. If one condition isn't fulfilled we don't have to check any further
						if (queryFullfilled) {
							queryFullfilled = true;
						}
						else {
							break;
						}
					}
				}

			}
			else { // if condition isn't fulfilled and Operand is AND, we don't have to check further
				// A failing AND ends the scan with false, whatever matched before it.
				if (sc.getOperand() == Operand.AND) {
					queryFullfilled = false;
					break;
				}
			}
			
			firstCondition = false;

		}
		return queryFullfilled;
	}
	
	/**
	 * Scans the MAF object for the constraints. Adds the current entry to the result list. 
	 * 
	 * @param currentEntry the current scanned Object
	 * @param resultList The result list. Needs to be initialized.
	 */
	public void scanMAFMasterdataEntry(MAFMasterdataEntry currentEntry, List<MAFMasterdataEntry> resultList) {
		if ( scanMAFMasterdataEntry(currentEntry)) {
			resultList.add(currentEntry);	
		}
	}

	/**
	 * Method to search in the MasterdataContainer
	 * 
	 * @param entries the  container entires to start search
	 * @param sc search condition
	 * 
	 * @return <code>true</code> if matching condition found. Otherwise <code>false</code>
	 */
	private boolean searchInContainer(List<MAFGenericDataContainerEntry> entries,
			SearchConstraint sc) {
		if (entries == null) {
			return false;
		}

		String val = null;
		String searchQuery = null;

		Date dateToCompare = null;
		Date entryDate = null;

		searchQuery = sc.getValue();
		for (MAFGenericDataContainerEntry entry : entries) {
			// A null or empty key matches every entry; otherwise the entry name must equal the key
			// exactly.
			if (sc.getKey() == null || sc.getKey().length() == 0
					|| entry.getName().equals(sc.getKey())) {
				val = entry.getValstr();
				// check for date
				if (sc.getDate() != null) {
					dateToCompare = sc.getDate();
					try {
						entryDate = DateUtils
								.tryToParseDateWithUnknownFormat(val);
						// The comparison is on epoch milliseconds. dateAfter needs the entry to be
						// strictly later, dateBefore strictly earlier, and plain date needs
						// exactly the same instant.
						if (sc.isDateAfter()
								&& dateToCompare.getTime() < entryDate
										.getTime()) {
							return true;
						}
						else if (sc.isDateBefore()
								&& dateToCompare.getTime() > entryDate
										.getTime()) {
							return true;
						}
						else if (!sc.isDateAfter() && !sc.isDateBefore()
								&& dateToCompare.getTime() == entryDate.getTime()) {
							return true;
						}
						else {
							// Date entries never recurse into their nested entries, whether they
							// match or not.
							continue;
						}
					}
					catch (ParseException e) {
						e.printStackTrace();
						// An entry whose value cannot be parsed as a date is skipped along with
						// its nested entries.
						continue;
					}
				}
				else if (!StringUtils.isEmptyString(val)) {
					if (StringUtils.containsIgnoreCase(val, searchQuery)) {
						return true;
					}
					else {
						// if key defined, but value not found, we break the search here
						if (sc.getKey() != null) {
							return false;
						}
						else {
							// if we couldn't find the particular search
							// query, we don't want to break
							// here because the search query might be just
							// generic and the entries until now
							// might have been only keys
							continue;
						}
					}
				}
			}
			// if key doesn't match, we still could have nested container
			else {
				if (entry.getEntryList() != null
						&& entry.getEntryList().size() > 0) {
					List<MAFGenericDataContainerEntry> entryList = entry
							.getEntryList();
					if (searchInContainer(entryList, sc)) {
						return true;
					}
					continue;
				}
				else {
					continue;
				}
			}

			// no value on this entry, search in its nested entries
			List<MAFGenericDataContainerEntry> entryList = entry
					.getEntryList();
			if (searchInContainer(entryList, sc)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Method to analyze the construct of the search query string
	 * 
	 * @throws ZenlaroManagerException
	 */
	private void analyzeSearchConstraints() throws ZenlaroManagerException {
		String[] buffer;
		String[] tokenBuffer;

		Operand op = null;
		Date date = null;
		String dateString = null;
		
		boolean firstCondition = true;

		try {
			// Splitting on single whitespace leaves empty tokens between repeated spaces; those
			// are skipped below.
			buffer = _searchQuery.split("\\s");
			if (buffer.length > 0) {

				SearchConstraint sc = new SearchConstraint();
				// parse it and fill each search constraint with an entry
				for (String buf : buffer) {
					if (!StringUtils.isEmptyString(buf)) {
						// Only the text between the first and second colon becomes the value.
						// Anything after a second colon is dropped.
						tokenBuffer = buf.split(":"); // key:value key:date(xx.xx.xxxx)
						if (tokenBuffer.length > 1) {
							sc.setKey(tokenBuffer[0]); // key

							// check if value is in date form
							Matcher m = _datePattern.matcher(tokenBuffer[1]); // value
							if (m.matches()) {
								// 5, 11 and 10 are the lengths of "date(", "dateBefore(" and
								// "dateAfter(". The last character cut off is the closing ")".
								dateString = tokenBuffer[1].substring(5,
										tokenBuffer[1].length() - 1);
								try {
									date = DateUtils
											.tryToParseDateWithUnknownFormat(dateString);
									sc.setDate(date);
								}
								catch (ParseException e) {
									throw new ZenlaroManagerException(
											"Could not parse date string", e);
								}
							}
							else {
								m = _dateBeforePattern.matcher(tokenBuffer[1]); // value
								if (m.matches()) {
									dateString = tokenBuffer[1].substring(11,
											tokenBuffer[1].length() - 1);
									try {
										date = DateUtils
												.tryToParseDateWithUnknownFormat(dateString);
										sc.setDate(date);
										sc.setDateBefore(true);

									}
									catch (ParseException e) {
										throw new ZenlaroManagerException(
												"Could not parse date string", e);
									}
								}
								else {
									m = _dateAfterPattern
											.matcher(tokenBuffer[1]); // value
									if (m.matches()) {
										dateString = tokenBuffer[1].substring(
												10, tokenBuffer[1].length() - 1);
										try {
											date = DateUtils
													.tryToParseDateWithUnknownFormat(dateString);
											sc.setDate(date);
											sc.setDateAfter(true);
										}
										catch (ParseException e) {
											throw new ZenlaroManagerException(
													"Could not parse date string",
													e);
										}
									}
									else {
										sc.setValue(tokenBuffer[1]);
									}
								}
							}
						} // check whether it's a operand
						else if (_operandPattern.matcher(buf).matches()) {
							op = determineOperand(tokenBuffer[0]);
							// The first constraint only gets an operand when the query starts with
							// an operator.
							if (firstCondition) {
								sc.setOperand(op);				
							}
							// An operator closes the current constraint. The next constraint
							// carries that operator.
							addSearchConstraintToList(sc);
							sc = null;
							sc = new SearchConstraint();	
							sc.setOperand(op);
						}
						else {
							// A bare term replaces any earlier value on the same constraint and
							// leaves its key null.
							sc.setValue(tokenBuffer[0]);
						}
						firstCondition = false;
					}
				}
				// The last constraint is added even if nothing was filled in, e.g. after a
				// trailing operator.
				addSearchConstraintToList(sc);
				sc = null;
				sc = new SearchConstraint();
			}
		}
		catch (Exception e) {
			throw new ZenlaroManagerException(
					"Could not parse search query", e);
		}
	}
	
	/**
	 * Adds the search constraiont to the list of searchconstraintsList
	 * 
	 * @param sc the search constraint
	 */
	private void addSearchConstraintToList(SearchConstraint sc) {
		_constraints.add(sc);	
	}

	/**
	 * Method to determine the operand
	 * 
	 * @param op operand as string
	 * @return operand as Operand object 
	 */
	private Operand determineOperand(String op) {
		switch (op.toLowerCase()) {
		case "or":
			return Operand.OR;
		case "and":
			return Operand.AND;
		case "not":
			return Operand.NOT;
		default:
			break;
		}
		return null;
	}

	private enum Operand {
		AND, OR, NOT
	}

	/**
	 * Inner class for constraint
	 *
	 */
	private class SearchConstraint {
		private Operand operand;
		private String key;
		private String value;
		private Date date;
		private boolean isDateBefore = false;
		private boolean isDateAfter = false;

		public Operand getOperand() {
			return operand;
		}

		public void setOperand(Operand operand) {
			this.operand = operand;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public boolean isDateBefore() {
			return isDateBefore;
		}

		public void setDateBefore(boolean isDateBefore) {
			this.isDateBefore = isDateBefore;
		}

		public boolean isDateAfter() {
			return isDateAfter;
		}

		public void setDateAfter(boolean isDateAfter) {
			this.isDateAfter = isDateAfter;
		}
	}
}
