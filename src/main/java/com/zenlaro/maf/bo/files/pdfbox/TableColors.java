package com.zenlaro.maf.bo.files.pdfbox;

/**
 * Contains default color definitions for
 * table entries. All colors are represented as hex
 * value String (eg. #FFFFFF). <br/>
 * .
 * 
 *
 */
public class TableColors {
    private String _headerBackgroundColor = "#F3F3F3";
    private String _headerTextColor = "#000000";
    private String _oddRowBackgroundColor = "#FFFFFF";
    private String _oddRowTextColor = "#444444";
    private String _evenRowBackgroundColor = "#F3F3F3";
    private String _evenRowTextColor = "#444444";
    private String _boldTextColor = "#000000";

    /**
     * Constructor initializing the editable members with default values.
     */
    public TableColors() {
    }

    /**
     * Initializes the color members with provided values.
     *
     * @param headerBackgroundColor Header background color
     * @param headerTextColor Header text color
     * @param oddRowBackgroundColor Background color for odd rows
     * @param oddRowTextColor Text color for odd rows
     * @param evenRowBackgroundColor Background color for even rows
     * @param evenRowTextColor Text color for even rows
     */
    public TableColors(String headerBackgroundColor, String headerTextColor, String oddRowBackgroundColor,
                       String oddRowTextColor, String evenRowBackgroundColor, String evenRowTextColor) {
        _headerBackgroundColor = headerBackgroundColor;
        _headerTextColor = headerTextColor;
        _oddRowBackgroundColor = oddRowBackgroundColor;
        _oddRowTextColor = oddRowTextColor;
        _evenRowBackgroundColor = evenRowBackgroundColor;
        _evenRowTextColor = evenRowTextColor;
    }

    public String getHeaderBackgroundColor() {
        return _headerBackgroundColor;
    }

    public String getHeaderTextColor() {
        return _headerTextColor;
    }

    public String getOddRowBackgroundColor() {
        return _oddRowBackgroundColor;
    }

    public String getOddRowTextColor() {
        return _oddRowTextColor;
    }

    public String getEvenRowBackgroundColor() {
        return _evenRowBackgroundColor;
    }

    public String getEvenRowTextColor() {
        return _evenRowTextColor;
    }

    /**
     * Sets the table column header background color.
     *
     * @param headerBackgroundColor hex string (eg. #FFFFFF)
     */
    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this._headerBackgroundColor = headerBackgroundColor;
    }

    /**
     * Sets the table column header text color.
     *
     * @param headerTextColor hex string (eg. #FFFFFF)
     */
    public void setHeaderTextColor(String headerTextColor) {
        this._headerTextColor = headerTextColor;
    }

    /**
     * Sets the background color for odd rows.
     *
     * @param oddRowBackgroundColor hex string (eg. #FFFFFF)
     */
    public void setOddRowBackgroundColor(String oddRowBackgroundColor) {
        this._oddRowBackgroundColor = oddRowBackgroundColor;
    }

    /**
     * Sets the text color for odd rows.
     *
     * @param oddRowTextColor hex string (eg. #FFFFFF)
     */
    public void setOddRowTextColor(String oddRowTextColor) {
        this._oddRowTextColor = oddRowTextColor;
    }

    /**
     * Sets the background color for even rows.
     *
     * @param evenRowBackgroundColor hex string (eg. #FFFFFF)
     */
    public void setEvenRowBackgroundColor(String evenRowBackgroundColor) {
        this._evenRowBackgroundColor = evenRowBackgroundColor;
    }

    /**
     * Sets the text color for even rows.
     *
     * @param evenRowTextColor hex string (eg. #FFFFFF)
     */
    public void setEvenRowTextColor(String evenRowTextColor) {
        this._evenRowTextColor = evenRowTextColor;
    }

    /**
     * Getter for bold text color.
     *
     * @return bold text color
     */
    public String getBoldTextColor() {
        return _boldTextColor;
    }

    /**
     * Sets color for bold text style.
     *
     * @param boldTextColor bold text color
     */
    public void setBoldTextColor(String boldTextColor) {
        this._boldTextColor = boldTextColor;
    }
}
