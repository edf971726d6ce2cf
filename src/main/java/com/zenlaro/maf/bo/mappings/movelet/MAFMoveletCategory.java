/*
 * Holds the display settings of one movelet category: name, sub text, a position number, icon,
 * hotkey and quick-launch options, kept as plain fields behind getters and setters. MAFMovelet
 * collects these through addCategory or setCategoryList.
 */
package com.zenlaro.maf.bo.mappings.movelet;

public class MAFMoveletCategory {
	private String name;
	private String subText;
	/**
	 * A primitive short, so it reads 0 until set while the other fields read null;
	 * MAFMovelet.getCategory uses list position and ignores this value.
	 */
	private short index;
	private Byte icon;
	private String hotkey;
	private Byte quickLaunchPosition;
	private Byte quickLaunchIcon;
	private String quickLaunchLabel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public short getIndex() {
		return index;
	}

	public void setIndex(short index) {
		this.index = index;
	}

	public Byte getIcon() {
		return icon;
	}

	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public String getHotkey() {
		return hotkey;
	}

	public void setHotkey(String hotkey) {
		this.hotkey = hotkey;
	}

	public Byte getQuickLaunchPosition() {
		return quickLaunchPosition;
	}

	public void setQuickLaunchPosition(Byte quickLaunchPosition) {
		this.quickLaunchPosition = quickLaunchPosition;
	}

	public Byte getQuickLaunchIcon() {
		return quickLaunchIcon;
	}

	public void setQuickLaunchIcon(Byte quickLaunchIcon) {
		this.quickLaunchIcon = quickLaunchIcon;
	}

	public String getQuickLaunchLabel() {
		return quickLaunchLabel;
	}

	public void setQuickLaunchLabel(String quickLaunchLabel) {
		this.quickLaunchLabel = quickLaunchLabel;
	}

}
