// Stands in for the host's v15 web-service class ZenlaroMoveletCategory.
package com.movilitas.jaxbframework.dataaccess.jaxb.v15;

public class ZenlaroMoveletCategory {
	private String hotkey;
	private String name;
	private String quickLaunchLabel;
	private String subText;
	private Byte icon;
	private Byte quickLaunchIcon;
	private short index;

	public ZenlaroMoveletCategory() {
	}

	public String getHotkey() {
		return hotkey;
	}

	public void setHotkey(String hotkey) {
		this.hotkey = hotkey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuickLaunchLabel() {
		return quickLaunchLabel;
	}

	public void setQuickLaunchLabel(String quickLaunchLabel) {
		this.quickLaunchLabel = quickLaunchLabel;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public Byte getIcon() {
		return icon;
	}

	public void setIcon(Byte icon) {
		this.icon = icon;
	}

	public Byte getQuickLaunchIcon() {
		return quickLaunchIcon;
	}

	public void setQuickLaunchIcon(Byte quickLaunchIcon) {
		this.quickLaunchIcon = quickLaunchIcon;
	}

	public short getIndex() {
		return index;
	}

	public void setIndex(short index) {
		this.index = index;
	}
}
