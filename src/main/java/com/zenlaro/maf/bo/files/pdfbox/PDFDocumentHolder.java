/*
 * Carries the drawing state of a PDF being built: the document, the current page and its content
 * stream, a page cursor, a column cursor, and maximum and minimum positions. Every change to the
 * page cursor, through a setter or a translate method, also feeds the new coordinates into the
 * maximum position through its setMax methods, while the column cursor and the minimum are left
 * alone. The page and column cursors start null and must be set before their coordinate accessors
 * or translate methods are called, or those calls throw a NullPointerException.
 */
package com.zenlaro.maf.bo.files.pdfbox;

import com.google.common.base.Objects;
import com.zenlaro.maf.bo.files.Position;

import java.awt.Dimension;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;

public class PDFDocumentHolder {
	private PDDocument _document;
	private PDPage _page;
	private Position _pageLocation;
	private Position _columnLocation;
	/**
	 * Unlike the cursors, the maximum and minimum start as fresh positions, so they can be read
	 * before anything is set.
	 */
	private Position _maxLocation = new Position();
	private Position _minLocation = new Position();
	private PDPageContentStream _contentStream;

	public PDDocument getDocument() {
		return _document;
	}

	public void setDocument(PDDocument document) {
		this._document = document;
	}

	public PDPage getPage() {
		return _page;
	}

	public void setPage(PDPage page) {
		this._page = page;
	}

	public PDPageContentStream getContentStream() {
		return _contentStream;
	}

	public void setContentStream(PDPageContentStream contentStream) {
		this._contentStream = contentStream;
	}

	public Position getPageLocation() {
		return _pageLocation;
	}

	public void setPageLocation(Position pageLocation) {
		this._pageLocation = pageLocation;
		this._maxLocation.setMax(pageLocation);
	}

	public float getPageLocationX() {
		return _pageLocation.getX();
	}

	public void setPageLocationX(float x) {
		this._pageLocation.setX(x);
		this._maxLocation.setMaxX(x);
	}

	public float getPageLocationY() {
		return _pageLocation.getY();
	}

	public void setPageLocationY(float y) {
		this._pageLocation.setY(y);
		this._maxLocation.setMaxY(y);
	}

	public void translatePageLocationX(float x) {
		this._pageLocation.translateX(x);
		// Translating moves only the cursor, so the whole updated cursor is then passed to the
		// maximum.
		this._maxLocation.setMax(this._pageLocation);
	}

	public void translatePageLocationY(float y) {
		this._pageLocation.translateY(y);
		this._maxLocation.setMax(this._pageLocation);
	}

	public Position getColumnLocation() {
		return _columnLocation;
	}

	public void setColumnLocation(Position columnLocation) {
		this._columnLocation = columnLocation;
	}

	public float getColumnLocationX() {
		return _columnLocation.getX();
	}

	public void setColumnLocationX(float x) {
		this._columnLocation.setX(x);
	}

	public float getColumnLocationY() {
		return _columnLocation.getY();
	}

	public void setColumnLocationY(float y) {
		this._columnLocation.setY(y);
	}

	public Position getMaxLocation() {
		return _maxLocation;
	}

	/**
	 * Replacing the object means later page cursor updates go into the new maximum, not the old
	 * one.
	 */
	public void setMaxLocation(Position maxLocation) {
		this._maxLocation = maxLocation;
	}

	public float getMaxLocationX() {
		return _maxLocation.getX();
	}

	public void setMaxLocationX(float x) {
		this._maxLocation.setX(x);
	}

	public float getMaxLocationY() {
		return _maxLocation.getY();
	}

	public void setMaxLocationY(float y) {
		this._maxLocation.setY(y);
	}

	public Position getMinLocation() {
		return _minLocation;
	}

	public void setMinLocation(Position minLocation) {
		this._minLocation = minLocation;
	}

	public float getMinLocationY() {
		return _minLocation.getY();
	}

	/**
	 * Needs a page to be set first; the size is read from the page's media box.
	 */
	public Dimension getMediaBoxDimension() {
		return _page.getMediaBox().createDimension();
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("_pageLocation", _pageLocation)
				.add("_columnLocation", _columnLocation)
				.toString();
	}
}
