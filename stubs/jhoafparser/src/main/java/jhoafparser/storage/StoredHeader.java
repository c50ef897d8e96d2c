/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;

/**
 * The header of a stored automaton.
 */
public class StoredHeader {
	private String version = "v1";
	private Integer numberOfStates = null;
	private final List<List<Integer>> startStates = new ArrayList<List<Integer>>();
	private final Map<String, BooleanExpression<AtomLabel>> aliases = new LinkedHashMap<String, BooleanExpression<AtomLabel>>();
	private List<String> aps = new ArrayList<String>();
	private int numberOfAcceptanceSets = 0;
	private BooleanExpression<AtomAcceptance> acceptance = null;
	private String accName = null;
	private List<Object> accNameExtra = new ArrayList<Object>();
	private String name = null;
	private String tool = null;
	private String toolVersion = null;
	private final List<String> properties = new ArrayList<String>();
	private final Map<String, List<Object>> misc = new LinkedHashMap<String, List<Object>>();

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public Integer getNumberOfStates() { return numberOfStates; }
	public void setNumberOfStates(Integer n) { numberOfStates = n; }
	public List<List<Integer>> getStartStates() { return startStates; }
	public Map<String, BooleanExpression<AtomLabel>> getAliases() { return aliases; }
	public List<String> getAPs() { return aps; }
	public void setAPs(List<String> aps) { this.aps = new ArrayList<String>(aps); }
	public int getNumberOfAcceptanceSets() { return numberOfAcceptanceSets; }
	public BooleanExpression<AtomAcceptance> getAcceptanceCondition() { return acceptance; }
	public void setAcceptanceCondition(int sets, BooleanExpression<AtomAcceptance> acc) { numberOfAcceptanceSets = sets; acceptance = acc; }
	public String getAcceptanceName() { return accName; }
	public List<Object> getAcceptanceNameExtra() { return accNameExtra; }
	public void setAcceptanceName(String n, List<Object> extra) { accName = n; accNameExtra = new ArrayList<Object>(extra); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTool() { return tool; }
	public String getToolVersion() { return toolVersion; }
	public void setTool(String tool, String version) { this.tool = tool; this.toolVersion = version; }
	public List<String> getProperties() { return properties; }
	public Map<String, List<Object>> getMiscHeaders() { return misc; }

}
