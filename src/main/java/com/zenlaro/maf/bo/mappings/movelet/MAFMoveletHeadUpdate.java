package com.zenlaro.maf.bo.mappings.movelet;

import java.util.List;

public class MAFMoveletHeadUpdate {
    /**
     * Expression delivering the assignment token for CLEAR action on this movelet.
     */
    private String syncDeleteAssignment;
    /**
     * Expression delivering the assignment token for DOWNLOAD action on this movelet.
     */
    private String syncDownloadAssignment;
    /**
     * Expression delivering the assignment token for client-internal START action on this movelet.
     */
    private String moveletStartAssignment;
    /**
     * Expression delivering the assignment token for client-initiated START action on this movelet.
     */
    private String clientStartAssignment;
    /**
     * Klartext Menütitel
     */
    private String name;
    /**
     * Expression gebildet die Menütitel
     */
    private String nameExpression;
    /**
     * Klartext Menüsubtitel
     */
    private String subText;
    /**
     * Expression gebildet die Menüsubtitel
     */
    private String subTextExpression;
    /**
     * Expression für Icon im Menü
     */
    private String iconExpression;
    /**
     * Expression für TRUE/FALSE, damit dieser Menüpunkt angezeigt wird
     */
    private String visibleExpression;
    /**
     * Wenn Inhalte in einem Menü auf mehrere Instanzen dieses Movelets zeigen, dann wird auf Basis dieses Wertes
     * die Reihenfolge festgelegt. Ist der Expressionwert 0 wird nicht im Menü angezeigt.
     * 'Default menu' Movelets können mehere Instanzen haben.
     * Innerhalb von standalone order management wird dieses Feld im Movelet 'order nach state/ampel' dazu verwand um
     * die Priorität der Boards zu setzen.
     * In diesem eine Expression erwartet, welche einen Zahlenwert generiert (0..999) - wobei beim Wert 0 das
     * Movelet auf dem &lt;head&gt; Element nicht ausgegeben wird.
     */
    private String priorityExpression;
    /**
     * Für Menüpunkte mit mehreren Instanzen kann man über die Kategorien diese gruppieren.
     */
    private List<MAFMoveletCategory> categoryList;
    /**
     * head element for the definition for the table columns
     */
    private MAFMoveletTableColumnDefinition tableColumnDefinition;
    /**
     * head element for the TableRow expression
     */
    private List<MAFMoveletTableCell> tableRow;
    /**
     * The trigger definition of Master Data Changes as used by the Java Invalidation Server (JIS). It allows for
     * advanced filter options on MDO-Groups, user, IDs, etc.
     */
    private MAFMoveletMasterdataChange onMasterdataChange;
    /**
     * The trigger of document changes to which this Movelet entry is supposed to refresh to.
     */
    private MAFMoveletDocumentChange onDocumentChange;
    /**
     * Konstante Referenz auf ein in der Zenlaro UI vordefiniertes Icon (auch Themenfarbe im Menü)
     */
    private Byte icon;
    /**
     * Shortcut für Mobilgeräte mit Tastatur oder Webguiclient (darf leer sein)
     */
    private String hotkey;
    /**
     * Optionale Konstante zur Sortierung im Menu
     */
    private Long priority;
    /**
     * Optionales Technical Check Flag, das auf false gesetzed werden kann, springt head nicht auf die Maske
     */
    private Boolean visible;
    /**
     * Setting in second which triggers automatic execution of the configured action in case of no user interaction during this amount of time
     */
    private Short autoExecuteTimeout;
    /**
     * Startet die Registrierung im Quicklaunch System in der angegebenen Position.
     * Verfügbarer Bereich: 1 .. 9 - (0 nicht berücksichtigen)
     */
    private Byte quickLaunchPosition;
    /**
     * Definiert ein Icon, das am nicht definierten Quicklaunch Platz 0 angezeigt wird.
     * Nur eines der Websicht-unterstützen Icons verwenden.
     */
    private Byte quickLaunchIcon;
    /**
     * Text, der am Quicklaunch Icon unten angezeigt wird.
     */
    private String quickLaunchLabel;
    /**
     * Optional. Wenn gesetzt, dann erfasst MAF dieses Movelet erst ab diesem Zeitpunkt.
     */
    private Long validFrom;

    /**
     * Expression delivering the assignment token for CLEAR action on this movelet.
     */
    public String getSyncDeleteAssignment() {
        return syncDeleteAssignment;
    }

    /**
     * Expression delivering the assignment token for CLEAR action on this movelet.
     */
    public void setSyncDeleteAssignment(String syncDeleteAssignment) {
        this.syncDeleteAssignment = syncDeleteAssignment;
    }

    /**
     * Expression delivering the assignment token for DOWNLOAD action on this movelet.
     */
    public String getSyncDownloadAssignment() {
        return syncDownloadAssignment;
    }

    /**
     * Expression delivering the assignment token for DOWNLOAD action on this movelet.
     */
    public void setSyncDownloadAssignment(String syncDownloadAssignment) {
        this.syncDownloadAssignment = syncDownloadAssignment;
    }

    /**
     * Expression delivering the assignment token for client-internal START action on this movelet.
     */
    public String getMoveletStartAssignment() {
        return moveletStartAssignment;
    }

    /**
     * Expression delivering the assignment token for client-internal START action on this movelet.
     */
    public void setMoveletStartAssignment(String moveletStartAssignment) {
        this.moveletStartAssignment = moveletStartAssignment;
    }

    /**
     * Expression delivering the assignment token for client-initiated START action on this movelet.
     */
    public String getClientStartAssignment() {
        return clientStartAssignment;
    }

    /**
     * Expression delivering the assignment token for client-initiated START action on this movelet.
     */
    public void setClientStartAssignment(String clientStartAssignment) {
        this.clientStartAssignment = clientStartAssignment;
    }

    /**
     * Klartext Menütitel
     */
    public String getName() {
        return name;
    }

    /**
     * Klartext Menütitel
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Expression gebildet die Menütitel
     */
    public String getNameExpression() {
        return nameExpression;
    }

    /**
     * Expression gebildet die Menütitel
     */
    public void setNameExpression(String nameExpression) {
        this.nameExpression = nameExpression;
    }

    /**
     * Klartext Menüsubtitel
     */
    public String getSubText() {
        return subText;
    }

    /**
     * Klartext Menüsubtitel
     */
    public void setSubText(String subText) {
        this.subText = subText;
    }

    /**
     * Expression gebildet die Menüsubtitel
     */
    public String getSubTextExpression() {
        return subTextExpression;
    }

    /**
     * Expression gebildet die Menüsubtitel
     */
    public void setSubTextExpression(String subTextExpression) {
        this.subTextExpression = subTextExpression;
    }

    /**
     * Expression für Icon im Menü
     */
    public String getIconExpression() {
        return iconExpression;
    }

    /**
     * Expression für Icon im Menü
     */
    public void setIconExpression(String iconExpression) {
        this.iconExpression = iconExpression;
    }

    /**
     * Expression für TRUE/FALSE, damit dieser Menüpunkt angezeigt wird
     */
    public String getVisibleExpression() {
        return visibleExpression;
    }

    /**
     * Expression für TRUE/FALSE, damit dieser Menüpunkt angezeigt wird
     */
    public void setVisibleExpression(String visibleExpression) {
        this.visibleExpression = visibleExpression;
    }

    /**
     * Wenn Inhalte in einem Menü auf mehrere Instanzen dieses Movelets zeigen, dann wird auf Basis dieses Wertes
     * die Reihenfolge festgelegt. Ist der Expressionwert 0 wird nicht im Menü angezeigt.
     * 'Default menu' Movelets können mehere Instanzen haben.
     * Innerhalb von standalone order management wird dieses Feld im Movelet 'order nach state/ampel' dazu verwand um
     * die Priorität der Boards zu setzen.
     * In diesem eine Expression erwartet, welche einen Zahlenwert generiert (0..999) - wobei beim Wert 0 das
     * Movelet auf dem &lt;head&gt; Element nicht ausgegeben wird.
     */
    public String getPriorityExpression() {
        return priorityExpression;
    }

    /**
     * Wenn Inhalte in einem Menü auf mehrere Instanzen dieses Movelets zeigen, dann wird auf Basis dieses Wertes
     * die Reihenfolge festgelegt. Ist der Expressionwert 0 wird nicht im Menü angezeigt.
     * 'Default menu' Movelets können mehere Instanzen haben.
     * Innerhalb von standalone order management wird dieses Feld im Movelet 'order nach state/ampel' dazu verwand um
     * die Priorität der Boards zu setzen.
     * In diesem eine Expression erwartet, welche einen Zahlenwert generiert (0..999) - wobei beim Wert 0 das
     * Movelet auf dem &lt;head&gt; Element nicht ausgegeben wird.
     */
    public void setPriorityExpression(String priorityExpression) {
        this.priorityExpression = priorityExpression;
    }

    /**
     * Für Menüpunkte mit mehreren Instanzen kann man über die Kategorien diese gruppieren.
     */
    public List<MAFMoveletCategory> getCategoryList() {
        return categoryList;
    }

    /**
     * Für Menüpunkte mit mehreren Instanzen kann man über die Kategorien diese gruppieren.
     */
    public void setCategoryList(List<MAFMoveletCategory> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * head element for the definition for the table columns
     */
    public MAFMoveletTableColumnDefinition getTableColumnDefinition() {
        return tableColumnDefinition;
    }

    /**
     * head element for the definition for the table columns
     */
    public void setTableColumnDefinition(MAFMoveletTableColumnDefinition tableColumnDefinition) {
        this.tableColumnDefinition = tableColumnDefinition;
    }

    /**
     * head element for the TableRow expression
     */
    public List<MAFMoveletTableCell> getTableRow() {
        return tableRow;
    }

    /**
     * head element for the TableRow expression
     */
    public void setTableRow(List<MAFMoveletTableCell> tableRow) {
        this.tableRow = tableRow;
    }

    /**
     * The trigger definition of Master Data Changes as used by the Java Invalidation Server (JIS). It allows for
     * advanced filter options on MDO-Groups, user, IDs, etc.
     */
    public MAFMoveletMasterdataChange getOnMasterdataChange() {
        return onMasterdataChange;
    }

    /**
     * The trigger definition of Master Data Changes as used by the Java Invalidation Server (JIS). It allows for
     * advanced filter options on MDO-Groups, user, IDs, etc.
     */
    public void setOnMasterdataChange(MAFMoveletMasterdataChange onMasterdataChange) {
        this.onMasterdataChange = onMasterdataChange;
    }

    /**
     * The trigger of document changes to which this Movelet entry is supposed to refresh to.
     */
    public MAFMoveletDocumentChange getOnDocumentChange() {
        return onDocumentChange;
    }

    /**
     * The trigger of document changes to which this Movelet entry is supposed to refresh to.
     */
    public void setOnDocumentChange(MAFMoveletDocumentChange onDocumentChange) {
        this.onDocumentChange = onDocumentChange;
    }

    /**
     * Konstante Referenz auf ein in der Zenlaro UI vordefiniertes Icon (auch Themenfarbe im Menü)
     */
    public Byte getIcon() {
        return icon;
    }

    /**
     * Konstante Referenz auf ein in der Zenlaro UI vordefiniertes Icon (auch Themenfarbe im Menü)
     */
    public void setIcon(Byte icon) {
        this.icon = icon;
    }

    /**
     * Shortcut für Mobilgeräte mit Tastatur oder Webguiclient (darf leer sein)
     */
    public String getHotkey() {
        return hotkey;
    }

    /**
     * Shortcut für Mobilgeräte mit Tastatur oder Webguiclient (darf leer sein)
     */
    public void setHotkey(String hotkey) {
        this.hotkey = hotkey;
    }

    /**
     * Optionale Konstante zur Sortierung im Menu
     */
    public Long getPriority() {
        return priority;
    }

    /**
     * Optionale Konstante zur Sortierung im Menu
     */
    public void setPriority(Long priority) {
        this.priority = priority;
    }

    /**
     * Optionales Technical Check Flag, das auf false gesetzed werden kann, springt head nicht auf die Maske
     */
    public Boolean getVisible() {
        return visible;
    }

    /**
     * Optionales Technical Check Flag, das auf false gesetzed werden kann, springt head nicht auf die Maske
     */
    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Setting in second which triggers automatic execution of the configured action in case of no user interaction during this amount of time
     */
    public Short getAutoExecuteTimeout() {
        return autoExecuteTimeout;
    }

    /**
     * Setting in second which triggers automatic execution of the configured action in case of no user interaction during this amount of time
     */
    public void setAutoExecuteTimeout(Short autoExecuteTimeout) {
        this.autoExecuteTimeout = autoExecuteTimeout;
    }

    /**
     * Startet die Registrierung im Quicklaunch System in der angegebenen Position.
     * Verfügbarer Bereich: 1 .. 9 - (0 nicht berücksichtigen)
     */
    public Byte getQuickLaunchPosition() {
        return quickLaunchPosition;
    }

    /**
     * Startet die Registrierung im Quicklaunch System in der angegebenen Position.
     * Verfügbarer Bereich: 1 .. 9 - (0 nicht berücksichtigen)
     */
    public void setQuickLaunchPosition(Byte quickLaunchPosition) {
        this.quickLaunchPosition = quickLaunchPosition;
    }

    /**
     * Definiert ein Icon, das am nicht definierten Quicklaunch Platz 0 angezeigt wird.
     * Nur eines der Websicht-unterstützen Icons verwenden.
     */
    public Byte getQuickLaunchIcon() {
        return quickLaunchIcon;
    }

    /**
     * Definiert ein Icon, das am nicht definierten Quicklaunch Platz 0 angezeigt wird.
     * Nur eines der Websicht-unterstützen Icons verwenden.
     */
    public void setQuickLaunchIcon(Byte quickLaunchIcon) {
        this.quickLaunchIcon = quickLaunchIcon;
    }

    /**
     * Text, der am Quicklaunch Icon unten angezeigt wird.
     */
    public String getQuickLaunchLabel() {
        return quickLaunchLabel;
    }

    /**
     * Text, der am Quicklaunch Icon unten angezeigt wird.
     */
    public void setQuickLaunchLabel(String quickLaunchLabel) {
        this.quickLaunchLabel = quickLaunchLabel;
    }

    /**
     * Optional. Wenn gesetzt, dann erfasst MAF dieses Movelet erst ab diesem Zeitpunkt.
     */
    public Long getValidFrom() {
        return validFrom;
    }

    /**
     * Optional. Wenn gesetzt, dann erfasst MAF dieses Movelet erst ab diesem Zeitpunkt.
     */
    public void setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
    }

    @Override
    public String toString() {
        return "MAFMoveletHeadUpdate [syncDeleteAssignment=" + syncDeleteAssignment + ", syncDownloadAssignment="
                + syncDownloadAssignment + ", moveletStartAssignment=" + moveletStartAssignment
                + ", clientStartAssignment=" + clientStartAssignment + ", name=" + name + ", nameExpression="
                + nameExpression + ", subText=" + subText + ", subTextExpression=" + subTextExpression
                + ", iconExpression=" + iconExpression + ", visibleExpression=" + visibleExpression
                + ", priorityExpression=" + priorityExpression + ", categoryList=" + categoryList
                + ", tableColumnDefinition=" + tableColumnDefinition + ", tableRow=" + tableRow
                + ", onMasterdataChange=" + onMasterdataChange + ", onDocumentChange=" + onDocumentChange + ", icon="
                + icon + ", hotkey=" + hotkey + ", priority=" + priority + ", visible=" + visible
                + ", autoExecuteTimeout=" + autoExecuteTimeout + ", quickLaunchPosition=" + quickLaunchPosition
                + ", quickLaunchIcon=" + quickLaunchIcon + ", quickLaunchLabel=" + quickLaunchLabel + ", validFrom="
                + validFrom + "]";
    }
}
