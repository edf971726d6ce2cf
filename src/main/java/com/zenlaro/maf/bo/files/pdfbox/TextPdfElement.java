/*
 * Draws one line of text onto a PDF page content stream. It is set up through the full constructor
 * or the setters, then `draw` writes the encoded text inside a text block at an x offset computed
 * from the alignment and the measured string width. After that text block is closed, it strokes an
 * underline below the baseline for the four underline styles. The width comes from
 * `PDFUtil.calcTextWidth(this)`, so text, font and size should be set before `draw` is called.
 */
package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.MAFFileConfig;
import com.zenlaro.maf.bo.files.MAFFileParagraph.TextStyle;
import com.zenlaro.maf.bo.files.Position;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

public class TextPdfElement implements PdfElement {

    public static enum TextAlignment {
        CENTER, LEFT, RIGHT
    }

    private String text;
    private PDFont font;
    private float fontSize;
    private Color fontcolor;
    private Position position;
    /**
     * These LEFT and NORMAL defaults hold only for the no-arg constructor, because the full
     * constructor overwrites both with whatever it is given.
     */
    private TextPdfElement.TextAlignment align = TextAlignment.LEFT;
    private TextStyle style = TextStyle.NORMAL;

    public TextPdfElement() {

    }

    public TextPdfElement(String message, PDFont font, float fontSize, Color fontColor, Position position, TextAlignment align, TextStyle style) {
        this.text = message;
        this.font = font;
        this.fontSize = fontSize;
        this.fontcolor = fontColor;
        this.position = position;
        this.align = align;
        this.style = style;
    }

    public void setText(String message) {
        this.text = message;
    }

    public String getText() {
        return text;
    }

    public void setFont(PDFont font) {
        this.font = font;
    }

    public PDFont getFont() {
        return font;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontColor(Color fontColor) {
        this.fontcolor = fontColor;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setTextAlignment(TextPdfElement.TextAlignment align) {
        this.align = align;
    }

    public void setTextStyle(TextStyle style) {
        this.style = style;
    }

    /**
     * `width` is the width of the box the text is aligned within, whose left edge is
     * `position.getX()`, and the vertical position is the text baseline `position.getY()`.
     */
    public void draw(PDPageContentStream contentStream, float width) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.setNonStrokingColor(fontcolor);
        // The width is measured from this element's current state, so it must be taken after the
        // font and size are final.
        final float stringWidth = PDFUtil.calcTextWidth(this);
        float x = calculateActualX(width, stringWidth);
        contentStream.setTextTranslation(x, position.getY());
        // encode text before drawing
        contentStream.drawString(MAFFileConfig.encodeText(text));
        contentStream.endText();

        // The underline is drawn only after `endText`, because PDF path operators such as lines
        // are not allowed inside a text block.
        if (style == TextStyle.UNDERLINE || style == TextStyle.BOLD_UNDERLINE || style == TextStyle.ITALIC_UNDERLINE || style == TextStyle.BOLD_ITALIC_UNDERLINE) {
            drawUnderline(contentStream, x, stringWidth);
        }
    }

    /**
     * Shifts by the free space in the box. With x=50, width=200 and stringWidth=80, CENTER gives
     * 50+60=110, RIGHT gives 50+120=170 and LEFT gives 50. Text wider than the box makes the shift
     * negative, so it starts left of the box.
     */
    private float calculateActualX(float width, final float stringWidth) throws IOException {
        final float x;
        switch (align) {
            case CENTER:
                x = position.getX() + (width - stringWidth) / 2;
                break;
            case RIGHT:
                x = position.getX() + (width - stringWidth);
                break;
            case LEFT:
            default:
                x = position.getX();
                break;
        }
        return x;
    }

    private void drawUnderline(PDPageContentStream contentStream, float x, float stringWidth) throws IOException {
        // bold styles get a thicker underline
        if (style == TextStyle.BOLD_UNDERLINE || style == TextStyle.BOLD_ITALIC_UNDERLINE) {
            contentStream.setLineWidth(0.75f);
        } else {
            contentStream.setLineWidth(0.5f);
        }
        // line sits below the baseline and ends two points before the text end
        final float lineY = position.getY() - 3.5f;
        // With x=110, stringWidth=80 and baseline y=700, the line runs from (110, 696.5) to (188,
        // 696.5).
        contentStream.addLine(x, lineY, x + stringWidth - 2f, lineY);
        contentStream.closeAndStroke();
    }

}
