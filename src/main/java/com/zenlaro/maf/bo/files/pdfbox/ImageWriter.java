package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.MAFFileConfig;
import com.zenlaro.maf.bo.files.MAFFileImage;
import com.zenlaro.maf.bo.files.Position;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;

public class ImageWriter {
	public static void write(MAFFileImage mafImage, PDFDocumentHolder documentHolder) throws IOException {
		Position pageLocationStart = documentHolder.getPageLocation();
		if (mafImage.isColumnLayout()) {
			if (documentHolder.getColumnLocation() == null) {
				// First column in the line
				documentHolder.setColumnLocation(new Position(pageLocationStart));
			} else {
				pageLocationStart.setY(documentHolder.getColumnLocationY());
				documentHolder.setColumnLocation(pageLocationStart);
			}
		} else {
			// Reset page location
			documentHolder.setPageLocationX(MAFFileConfig.PAGE_SIZE.getLowerLeftX() + 40.0F);
			documentHolder.setPageLocationY(documentHolder.getMaxLocationY());
			documentHolder.setColumnLocation(null);
		}
		Position pageLocationCurrent = new Position(pageLocationStart);

		InputStream in = new ByteArrayInputStream(mafImage.getContent());
		BufferedImage image = ImageIO.read(in);

		Dimension boundary = getImageBoundary(mafImage, documentHolder);
		Dimension dimension = getScaledDimension(image, boundary);

		// verify if space is available on actual page, if not create new one
		if (pageLocationCurrent.getY() - 40.0F < dimension.height) {
			PageFactory.createNewPage(documentHolder);
			pageLocationCurrent.set(documentHolder.getPageLocation());
		}

		float drawX = pageLocationCurrent.getX();

		switch (mafImage.getAlignment()) {
			case CENTER:
				drawX += (float) (boundary.width - dimension.width) / 2;
				break;
			case RIGHT:
				drawX = drawX + boundary.width - dimension.width;
				break;
			default:
				break;
		}
		PDJpeg jpeg = new PDJpeg(documentHolder.getDocument(), image, 1f);
		documentHolder.getContentStream().drawXObject(jpeg, drawX,
				(pageLocationCurrent.getY() - dimension.height), dimension.width, dimension.height);

		// Update current page location
		pageLocationCurrent.translate(boundary.width, -(dimension.height + 5.0F));

		if (!mafImage.isColumnLayout() ||
				pageLocationCurrent.getX() + boundary.width > MAFFileConfig.PAGE_SIZE.getUpperRightX() - 40.0F) {
			// Line break after each image if not in column layout
			pageLocationCurrent.setX(MAFFileConfig.PAGE_SIZE.getLowerLeftX() + 40.0F);
			documentHolder.setColumnLocation(pageLocationCurrent);
		}

		documentHolder.setPageLocation(pageLocationCurrent);
	}

	private static Dimension getImageBoundary(MAFFileImage mafImage, PDFDocumentHolder documentHolder) {
		Dimension boundary = documentHolder.getMediaBoxDimension();
		// Reduce by margins
		boundary.width = Math.round(boundary.width - 40.0F - 40.0F);
		boundary.height = Math.round(boundary.height - 40.0F - 40.0F);

		if (mafImage.getColumnLayout() != null) {
			int numColumns = mafImage.getColumnLayout().getNumColumns();
			int spacing = mafImage.getColumnLayout().getSpacing();
			boundary.width = Math.round(boundary.width / numColumns - spacing * (numColumns - 1));
		}
		return boundary;
	}

	private static Dimension getScaledDimension(BufferedImage image, Dimension boundary) {
		int newWidth = image.getWidth();
		int newHeight = image.getHeight();
		// first check if we need to scale width
		if (image.getWidth() > boundary.width) {
			// scale width to fit
			newWidth = boundary.width;
			// scale height to maintain aspect ratio
			newHeight = (newWidth * image.getHeight()) / image.getWidth();
		}
		// then check if we need to scale height
		if (newHeight > boundary.height) {
			// scale height to fit instead
			newHeight = boundary.height;
			// scale width to maintain aspect ratio
			newWidth = (newHeight * image.getWidth()) / image.getHeight();
		}
		return new Dimension(newWidth, newHeight);
	}
}
