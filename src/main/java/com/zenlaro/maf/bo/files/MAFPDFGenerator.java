/*
 * Builds one PDF from a list of report items: paragraphs, tables, charts, images, map snapshots
 * and HTML content. fillPDFData first turns the input into a list of drawable objects, and
 * generatePDFdata walks that list, checks the space left on the page, then hands each item to its
 * draw method. Every draw method writes through the shared _documentHolder, which holds the
 * document, the current page, the content stream and a vertical cursor that falls as content is
 * drawn down the page. HTML content breaks the flow: the pages built so far are saved into
 * _documentList, the HTML becomes its own PDF, and a fresh document is started. createFileData
 * then joins all parts in list order.
 */
package com.zenlaro.maf.bo.files;

import com.movilitas.util.StringUtils;
import com.zenlaro.maf.bo.Closure;
import com.zenlaro.maf.bo.MAFIndexIterator;
import com.zenlaro.maf.bo.files.pdfbox.Column;
import com.zenlaro.maf.bo.files.pdfbox.ImageWriter;
import com.zenlaro.maf.bo.files.pdfbox.PDFDocumentHolder;
import com.zenlaro.maf.bo.files.pdfbox.PDFTableGenerator;
import com.zenlaro.maf.bo.files.pdfbox.PDFUtil;
import com.zenlaro.maf.bo.files.pdfbox.PageFactory;
import com.zenlaro.maf.bo.files.pdfbox.ParagraphWriter;
import com.zenlaro.maf.bo.files.pdfbox.Table;
import com.zenlaro.portal.scripting.charts.ChartType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;
import org.apache.pdfbox.util.PDFMergerUtility;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;

public class MAFPDFGenerator extends MAFFileConfig {

    /**
     * Set to true by createTableColumns for tables with more than 8 columns, read by drawTable,
     * and reset after each table, so it affects only one table.
     */
    private boolean _isLandscape     = false;
    private String  _googleApiKey    = null;
    
    private final List<MAFFileData> _fileData;
    /**
     * Finished PDF parts as bytes, in output order; it stays empty unless rendered web content
     * occurs.
     */
    private final List<byte[]>      _documentList = new ArrayList<byte[]>();       // Used to merge the HTML document with external ones
    PDFDocumentHolder               _documentHolder = new PDFDocumentHolder();
    
    public MAFPDFGenerator(String googleApiKey, List<MAFFileData> fileData) {
		_googleApiKey = googleApiKey;
		_fileData     = fileData;
    }
    
    public byte[] generatePDFdata() throws Exception {
    	
		List<?> list = fillPDFData(_fileData);
		if (list.isEmpty())
			throw new Exception("Cannot generate PDF");		
		
		// The first page is made before the loop so that each draw method finds a page and an open
		// content stream.
		PageFactory.createNewPage(_documentHolder);
		for (int listIndex = 0; listIndex < list.size(); listIndex++) {
			Object objContent = list.get(listIndex);
			// Runs before dispatch, so a page-end marker (a String) starts a page and then matches
			// no branch below, drawing nothing.
			createNewPageIfNecessary(objContent);    
	
			if (objContent instanceof MAFFileWebContent) {			
				drawWebContent(list, listIndex, objContent);	
			} else if (objContent instanceof MAFFileParagraph) {			
				drawParagraph(list, listIndex, objContent);			
			} else if (objContent instanceof MAFChartMaker) {
				drawChart(objContent);
			} else if (objContent instanceof MAFTableData) {
				drawTable(objContent);
			} else if (objContent instanceof MAFFileImage) {
				drawImage(objContent);
			} else if (objContent instanceof MAFFileGPS) {			
				drawGPS(objContent);
			}  
		}		
		
		// Finalize the content stream close and generate the byte buffer from the PDF document.
		return createFileData();	
    }
    
    /**
     * Three triggers: less than 40 points left; a chart, which needs 240 points plus the 40-point
     * margin (cursor at 250 gives 250 - 240 = 10 < 40, so a new page); or the page-end marker.
     */
    private void createNewPageIfNecessary(Object objContent) throws IOException {
    	
    	if (_documentHolder.getPageLocationY() < 40)
    		PageFactory.createNewPage(_documentHolder);
    	else if (objContent instanceof MAFChartMaker && _documentHolder.getPageLocationY() - 240 < 40) {
    		PageFactory.createNewPage(_documentHolder);
    	} else if (objContent instanceof String) {
    		if (objContent.toString().equals("<PAGE-END></PAGE-END>"))
    			PageFactory.createNewPage(_documentHolder);
    	}
    }	
  
	private void drawWebContent(List<?> list, int listIndex, Object objContent) throws IOException, COSVisitorException, Exception {
		
		MAFFileWebContent data = (MAFFileWebContent) objContent;
		if (!isRenderedWebContent(data))
			return;		
		
		// Close the current PDF, and then merge all the PDF pages (so far).	        
		_documentHolder.getContentStream().close();
		// Steps back over empty web-content entries. The pages built so far are saved only when
		// the nearest earlier entry is not web content. So with [paragraph, web] the paragraph
		// pages are kept, but with [web, web] the blank page made after the first HTML part is
		// dropped. When nothing precedes it, the first blank page is dropped as well.
		int prevIndex = listIndex - 1;
		while (prevIndex >= 0 && list.get(prevIndex) instanceof MAFFileWebContent && !isRenderedWebContent(list.get(prevIndex)))
			prevIndex--;
		if (prevIndex >= 0 && !(list.get(prevIndex) instanceof MAFFileWebContent)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			_documentHolder.getDocument().save(bos);
			_documentList.add(bos.toByteArray());
		}
		_documentHolder.getDocument().close();
		// A null content stream tells createFileData that no open document is left to save when
		// this item is the last one.
		_documentHolder.setContentStream(null);
		_documentHolder.setDocument(null);
	
		// Transform the HTML into PDF.
		try {			
			MAFFileHTML html = new MAFFileHTML(data.getContent(), data.isURL(), data.getPageSize());
			byte[] htmlFileData = html.convertToPDF();
			_documentList.add(htmlFileData);
		} catch (Exception ex) {					
			throw new Exception("HTML Layout issues: ", ex);
		}

		// Create a new page, if there are still pages ahead.
		if (listIndex + 1 < list.size())
			PageFactory.createNewPage(_documentHolder);							
	}	
	
	/**
	 * Callers pass only MAFFileWebContent, which is checked at each call site. Null or zero-length
	 * content counts as not rendered.
	 */
	private boolean isRenderedWebContent(Object obj) {
		String content = ((MAFFileWebContent) obj).getContent();
		return content != null && content.length() > 0;
	}

	private void drawParagraph(List<?> list, int listIndex, Object objContent) throws IOException {
		
		MAFFileParagraph data = (MAFFileParagraph) objContent;		
		if (data.getContent() == null || data.getContent().length() <= 0)
			return;	
			
		// The previous entry is taken as it stands, even when it drew nothing. A page-end String
		// therefore counts as a non-paragraph and adds the 5-point gap.
		Object objContentLast = (listIndex > 0)? list.get(listIndex - 1): null;
		if (listIndex > 0 && !(objContentLast instanceof MAFFileParagraph)) {
			// For some objects create a more distant large spacing between objects.
			if (!(objContentLast instanceof MAFTableData))
				_documentHolder.translatePageLocationY(-5f);
		} else if (listIndex > 0 && objContentLast instanceof MAFFileParagraph) {
			// If the previous paragraph is not in column layout, then add a small line break.
			if (!((MAFFileParagraph) objContentLast).isColumnLayout())
				_documentHolder.translatePageLocationY(-3f);
		}
		ParagraphWriter.write(data, TEXT_FONT, _documentHolder);
	}

	private void drawChart(Object objContent) throws IOException {
		
		MAFChartMaker data  = (MAFChartMaker) objContent;
		JFreeChart    chart = null;		
				
		// BAR and LINE share one builder; any other chart type is drawn as a pie.
		if (data.getChartType() == ChartType.BAR || 
		    data.getChartType() == ChartType.LINE) {
			chart = data.createLineBarChart();
		} else {
			chart = data.createPieChart();
		}
		
		if (chart != null) {
			chart.getRenderingHints().put (JFreeChart.KEY_SUPPRESS_SHADOW_GENERATION, Boolean.TRUE);
		    new ChartRenderingInfo(new StandardEntityCollection());
		    		    
			// Render the chart as an image with a drop shadow and draw it on the page.
			int    padding = 10;
			// With a crop box 612 wide, IMAGE_WIDTH is 512 and the chart renders at 492x220. The
			// 10-pixel shadow padding on each side brings it back to 512x240, the 240 that
			// createNewPageIfNecessary reserves.
			Float  IMAGE_WIDTH  = _documentHolder.getPage().findCropBox().getWidth() - 100;
			BufferedImage bufferedImage = buildChartDropShadow(chart.createBufferedImage(IMAGE_WIDTH.intValue() - padding * 2, 220), padding);
			PDXObjectImage ximage = new PDPixelMap(_documentHolder.getDocument(), bufferedImage);
			// The image is drawn at its pixel size, with x = 40 and its bottom edge 245 points
			// below the cursor. The cursor then moves down by the same 245.
			_documentHolder.getContentStream().drawImage(ximage, 40, _documentHolder.getPageLocationY() - 5 - 240);
		    _documentHolder.translatePageLocationY(-245);	    
		}		
	}	

	private void drawTable(Object objContent) throws IOException {
		
		MAFTableData objTable = (MAFTableData) objContent;
		if (objTable.getTableData() == null || objTable.getTableData().length <= 0)
			return;	
         
        // Calculate the column widths of the table.
    	List<Column> columns = createTableColumns(objTable.getHeaders(), 
    			objTable.getTableData(), TEXT_FONT, FONT_SIZE_TABLE);    	
    	// Available height is the page dimension minus two 40-point margins; a landscape table
    	// uses the page width instead.
    	float tableHeight = (_isLandscape)? PAGE_SIZE.getWidth() - 40f - 40f : 
    											  PAGE_SIZE.getHeight() - 40f - 40f;
        Table table = new Table();
        table.setCellMargin(2f);	                
        table.setColumns(columns);
        table.setContent(objTable.getTableData());
        table.setHeight(tableHeight);
        table.setNumberOfRows(objTable.getTableData().length);
        table.setRowHeight(15f);
        table.setMargin(40f);
        table.setLandscape(_isLandscape);
        table.setTextFont(TEXT_FONT);
        table.setFontSize(FONT_SIZE_TABLE);
        table.setColumnAlignments(objTable.getColumnAlignments());
        table.setRowStyles(objTable.getRowStyles());
        if (objTable.getTableColors() != null) {
        	table.setColors(objTable.getTableColors());
        }                
        
        PDFTableGenerator pdfGen = new PDFTableGenerator(objTable.haveBorders());
        // With rows 15 high, the table is drawn directly while the cursor is above 115. Otherwise,
        // if the cursor has not passed the holder's minimum, the page is first rotated 90 degrees
        // for a landscape table or 0 degrees for a portrait one. Every branch draws the table.
        if (_documentHolder.getPageLocationY() - table.getRowHeight() > 100) {
        	pdfGen.drawTable(_documentHolder, table);
        } else if (_documentHolder.getPageLocationY() >= _documentHolder.getMinLocationY()) {
        	_documentHolder.getPage().setRotation((table.isLandscape())? 90: 0);
        	pdfGen.drawTable(_documentHolder, table);
        } else {                	
        	pdfGen.drawTable(_documentHolder, table);
        }
        _documentHolder.translatePageLocationY(-20);
        _isLandscape = false;
	}	

	private void drawImage(Object objContent) throws IOException {
		MAFFileImage image = (MAFFileImage) objContent;
		if (image.getContent() == null)
			return;
		
		ImageWriter.write(image, _documentHolder);
	}	

	private void drawGPS(Object objContent) throws Exception, MalformedURLException, IOException {
		
		// Make sure that the API key is known.
		if (StringUtils.isEmptyString(_googleApiKey))
			throw new Exception("Google maps api key is not provided.");
		
		MAFFileGPS objGPS = (MAFFileGPS) objContent;		
    	String GOOGLE_STATIC_API_URL = "https://maps.googleapis.com/maps/api/staticmap?";
	    StringBuffer urlBuilder = new StringBuffer(GOOGLE_STATIC_API_URL);
	    // The same "lat,lon" string both centers the map and places the marker on it.
	    String coordinates = objGPS.getLatitude() + "," + objGPS.getLongitude();
	    urlBuilder.append("key=" + _googleApiKey);
	    urlBuilder.append("&center=" + coordinates);
	    urlBuilder.append("&zoom=" + objGPS.getZoom());
	    urlBuilder.append("&size=490x230");
	    urlBuilder.append("&format=jpg");
	    urlBuilder.append("&markers=size:mid|color:red|label:M|" + coordinates);                    
	    urlBuilder.append("&scale=1");                        
	    urlBuilder.append("&sensor=false");
	    urlBuilder.append("&maptype=roadmap");
	    urlBuilder.append("&visual_refresh=true");
	    String url = urlBuilder.toString();
	    URL urlObj = new URL(url);
	    InputStream urlStream = new BufferedInputStream(urlObj.openStream());

	    // The whole response is read into memory before it is decoded as an image.
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    byte[] buf = new byte[1024];
	    int n = 0;
	    while (-1!=(n=urlStream.read(buf)))
	    {
	       out.write(buf, 0, n);
	    }
	    out.close();
	    urlStream.close();
	    byte[] fileData = out.toByteArray();
	    InputStream in = new ByteArrayInputStream(fileData);
	    BufferedImage image = ImageIO.read(in);
	    // Starts a new page when the image's pixel height does not fit between the cursor and the
	    // 40-point bottom margin.
	    if (_documentHolder.getPageLocationY() - 40f < image.getHeight())
	    	PageFactory.createNewPage(_documentHolder);
	    
		PDJpeg jpeg = new PDJpeg(_documentHolder.getDocument(), image, 1f);
        Dimension scaledDim = getScaledDimension(image, _documentHolder.getMediaBoxDimension());
		// Drawn at x = 40, 5 points below the cursor and scaled to fit the media box. The cursor
		// then drops by 5 plus the scaled height.
		_documentHolder.getContentStream().drawXObject(jpeg, 40, _documentHolder.getPageLocationY() - 5 - scaledDim.height, scaledDim.width, scaledDim.height);
		_documentHolder.translatePageLocationY(-(5 + scaledDim.height));
	}	

	/**
	 * Never enlarges. Width is fitted first, then height, and each step keeps the aspect ratio
	 * with integer division. Example: a 490x230 image in a 400x800 box becomes 400 wide and
	 * 400*230/490 = 187 high, and the height step is skipped.
	 */
	private Dimension getScaledDimension(BufferedImage image, Dimension boundary) {
	    
	    int newWidth = image.getWidth();
	    int newHeight = image.getHeight();
	    
	    // first check if we need to scale width
	    if (image.getWidth() > boundary.width)
	    {
	        //scale width to fit
	        newWidth = boundary.width;
	        //scale height to maintain aspect ratio
	        newHeight = (newWidth * image.getHeight()) / image.getWidth();
	    }
	    
	    // then check if we need to scale even with the new height
	    if (newHeight > boundary.height)
	    {
	        //scale height to fit instead
	        newHeight = boundary.height;
	        //scale width to maintain aspect ratio
	        newWidth = (newHeight * image.getWidth()) / image.getHeight();
	    }
	    
	    return new Dimension(newWidth, newHeight);
	    
	}		
	
	private byte[] createFileData() throws IOException, COSVisitorException, Exception {
		
		byte[] pdfFileData = null;		
		// An open stream means native pages exist after the last HTML part, or that there was no
		// HTML at all. Those pages become the last part when parts exist, or the whole result when
		// there are none.
		if (_documentHolder.getContentStream() != null) {		
			_documentHolder.getContentStream().close();
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			_documentHolder.getDocument().save(bos);
			pdfFileData = bos.toByteArray();
			_documentHolder.getDocument().close();
			if (_documentList.size() > 0)
				_documentList.add(pdfFileData);
		    bos.close();
		}
		
		if (_documentList.size() > 0) {
			// A single part is returned as it is. Several parts are merged in order; for example,
			// [paragraph, web, paragraph] gives three parts.
			if (_documentList.size() == 1) {
				pdfFileData = _documentList.get(0);
			} else {
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();			
				mergeDocuments(_documentList, bos);
				pdfFileData = bos.toByteArray();
			    bos.close();	    
			}
		}
		
		return pdfFileData;		
	}	
	
	/**
	 * Each byte array becomes a merge source in list order, and the merged PDF is written into
	 * bos, which createFileData reads.
	 */
	private byte[] mergeDocuments(List<byte[]> documentContents, ByteArrayOutputStream bos) throws Exception {
		
		List<InputStream> inputStreams = new ArrayList<>(documentContents.size());    
		for (byte[] content : documentContents) {
			ByteArrayInputStream inputDoc = new ByteArrayInputStream(content);
			inputStreams.add(inputDoc);
		}
				
		ByteArrayOutputStream mergedStream = new ByteArrayOutputStream();
	    PDFMergerUtility mergePdf = new PDFMergerUtility(); 
	    for (InputStream inputDoc: inputStreams) {
	        mergePdf.addSource(inputDoc);
	    }
	    mergePdf.setDestinationStream(bos);
	    mergePdf.mergeDocuments();
		byte[] outputData = mergedStream.toByteArray();
	    
		return outputData;
	}	

	/**
	 * Builds a box blur: every weight is 1/(size*size2), so they sum to 1. A 10x10 kernel gives
	 * each pixel weight 0.01, the mean of its neighbourhood.
	 */
	private static ConvolveOp getLinearBlurOp(int size, int size2) {
		float[] data = new float[size * size2];
		float value = 1.0f / (size * size2);
		for (int i = 0; i < data.length; i++) {
			data[i] = value;
		}
		return new ConvolveOp(new Kernel(size, size2, data));
	}

	private static BufferedImage buildChartDropShadow(BufferedImage chartImage, int padding) {
		return buildChartDropShadow(chartImage, padding, null);
	}
	
	/**
	 * The output is the chart size plus padding on each side. The rounded-rectangle shadow layer
	 * is blurred and drawn 2 pixels down and right. A rounded panel is painted over it, shading
	 * from the first colour at the top to white at 20% of the chart height (44 pixels for a
	 * 220-high chart). The chart goes on top last. The background is white when no colour is
	 * given, as with the two-argument overload.
	 */
	private static BufferedImage buildChartDropShadow(BufferedImage chartImage, int padding, Color backgroundColor) {

		// Render the drop shadow.
		BufferedImage shadow = new BufferedImage(chartImage.getWidth() + (padding * 2), 
												 chartImage.getHeight() + (padding * 2), 
												 BufferedImage.TYPE_INT_ARGB);
		Graphics2D shadowCanvas = (Graphics2D) shadow.getGraphics();
		shadowCanvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		shadowCanvas.fillRect(0, 0, chartImage.getWidth() + (padding * 2), chartImage.getHeight() + (padding * 2));
		shadowCanvas.fillRoundRect(padding, padding, chartImage.getWidth(), chartImage.getHeight(), 20, 20);
		shadowCanvas.dispose();
		BufferedImage finalImage = new BufferedImage(
				chartImage.getWidth() + (padding * 2), 
				chartImage.getHeight() + (padding * 2),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D finalCanvas = (Graphics2D) finalImage.getGraphics();
		finalCanvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		finalCanvas.setColor((backgroundColor == null)? Color.white: backgroundColor);
		finalCanvas.fillRect(0, 0, chartImage.getWidth() + (padding * 2), chartImage.getHeight() + (padding * 2));
		finalCanvas.drawImage(shadow, getLinearBlurOp(10, 10), 2, 2);
		finalCanvas.setPaint(new GradientPaint(0, 0, new Color(220, 229, 244), 0, chartImage.getHeight() * 0.2f, new Color(255, 255, 255)));
		finalCanvas.fillRoundRect(padding, padding, chartImage.getWidth(), chartImage.getHeight(), 20, 20);
		finalCanvas.drawImage(chartImage, null, padding, padding);
		finalCanvas.dispose();
		
		return finalImage;
	}
	
	private List<Column> createTableColumns(String[] headers, String[][] tableData, PDFont font, Float fontSize) throws IOException {

		// The column count comes from the first row, so tableData must not be empty (drawTable
		// checks this). Headers are indexed into the same array.
		float[] columnMaxTextWidth = new float [tableData[0].length]; 
        if (headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i++)
				columnMaxTextWidth[i] = PDFUtil.calcTextWidth(headers[i], font, fontSize);
        }
		for (String []rows: tableData) {
			for (int i = 0; i < rows.length; i++) {				
				float textWidth = PDFUtil.calcTextWidth(rows[i], font, fontSize);
				if (rows[i] != null && columnMaxTextWidth[i] < textWidth)
					columnMaxTextWidth[i] = textWidth;
			}
		}
		// Each column gets 6 points of slack. For widest texts of 44 and 94 the sum is 150, and
		// with 532 usable points column one becomes round(49 * 532 / 150) = 174.
		float sumColumnLengths = 0;
		for (int i = 0; i < tableData[0].length; i++)
			sumColumnLengths += columnMaxTextWidth[i] + 6f;		
	       
		// This only ever sets the flag; drawTable clears it after the table is drawn.
		if (tableData[0].length > 8) {
			_isLandscape = true;
		}
        // Usable width is the page dimension minus two 40-point margins. A landscape table uses
        // the page height, matching the rotated page.
        float maxColumnSize  = (_isLandscape)? PAGE_SIZE.getHeight() - 40f - 40f: 
        									  PAGE_SIZE.getWidth() - 40f - 40f;
		List<Column> columns = new ArrayList<Column>();
        for (int i = 0; i < tableData[0].length; i++) {
	        float columnSize = Math.round((columnMaxTextWidth[i] + 6f - 1) * (maxColumnSize / sumColumnLengths));
	        if (headers != null && headers.length > 0)
	        	columns.add(new Column(i, headers[i],    columnSize));
	        else
		        columns.add(new Column(i, null, columnSize));
        }        
		
		return columns;
	}

	/**
	 * Keeps input order. Paragraphs, images, GPS items and web content pass through unchanged,
	 * except that a paragraph holding exactly the page-end marker becomes a String marker. Graphs
	 * are replaced by their chart object, tables by an MAFTableData of strings, and other types
	 * are dropped.
	 */
	private List<?> fillPDFData(List<MAFFileData> fileData) {
		
	    List<Object> pdfList = new ArrayList<Object>();
	    for (MAFFileData data: fileData) {
	    	if (data instanceof MAFFileParagraph ||
	    		data instanceof MAFFileImage ||
	    		data instanceof MAFFileGPS ||
	    		data instanceof MAFFileWebContent) {
	    		if (data instanceof MAFFileParagraph && 
	    		    "<PAGE-END></PAGE-END>".equals(((MAFFileParagraph) data).getContent())) {
	    			pdfList.add(new String("<PAGE-END></PAGE-END>"));
	    		} else {	    		    
	    			pdfList.add(data);
	    		}
	    	} else if (data instanceof MAFFileGraph) {
	    		pdfList.add(((MAFFileGraph) data).getGraph());	    		
	    	} else if (data instanceof MAFFileTable) {
	    		MAFFileTable table = (MAFFileTable) data;
	    		MAFTableData pdfData = null;
	    		
	    		if (table.getTableObjects() == null) {
	    			
	    		    // When no object list is given, the iterator is drained into a list first so
	    		    // that rows can be counted and indexed.
	    		    MAFIndexIterator<?> iterator = table.getTableObjectIterator();
	    			List list = new ArrayList();
	    			for (Object obj: iterator)
	    				list.add(obj);
	    			String [][]tableData = new String [list.size()][];
	    			for (int listSize = 0; listSize < list.size(); listSize++) {
	    				Closure<?> []closures = table.getClosures();
	    				tableData[listSize] = new String[closures.length];
	    				// The cell in row r, column i is closures[i] applied to row object r, so
	    				// the column count equals the closure count.
	    				for (int i = 0; i < closures.length; i++) {
	    					@SuppressWarnings("unchecked")
							Closure<Object> closure = (Closure<Object>) closures[i];
	    					tableData[listSize][i] = closure.get((Object) list.get(listSize));
	    				}
	    			}
			    	pdfData = new MAFTableData(table.getHeaders(), tableData, table.haveBorders(), table.getTableColors(),
			    			table.getColumnAlignments(), table.getRowStyles());
	    			
	    		} else {
	    			// The same mapping as above, applied to the ready-made object list.
	    			List<?> list = table.getTableObjects();
	    			
	    			String [][]tableData = new String [list.size()][];
	    			for (int listSize = 0; listSize < list.size(); listSize++) {	    				
	    				Closure<?> []closures = table.getClosures();
	    				tableData[listSize] = new String[closures.length];
	    				for (int i = 0; i < closures.length; i++) {
	    					@SuppressWarnings("unchecked")
							Closure<Object> closure = (Closure<Object>) closures[i];
	    					tableData[listSize][i] = closure.get(list.get(listSize));
	    				}
	    			}
			    	pdfData = new MAFTableData(table.getHeaders(), tableData, table.haveBorders(), table.getTableColors(),
			    			table.getColumnAlignments(), table.getRowStyles());
	    			
	    		}
			    pdfList.add(pdfData);
	    	}
	    }
	    return pdfList;
	}	
}
