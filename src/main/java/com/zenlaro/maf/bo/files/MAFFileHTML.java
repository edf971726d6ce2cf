/*
 * Turns an HTML document, given either as markup text or as a URL to fetch, into PDF bytes. The
 * constructor fixes the content, whether it is a URL, and a fallback page size. convertToPDF picks
 * a path, and both paths clean the HTML with HtmlCleaner under the same properties before handing
 * the tree to traverseAndConvert. That method rewrites the tree (image sources, linked
 * stylesheets, a default @page rule), serializes it as XML and renders it with ITextRenderer,
 * using checkPageSizeAvailableInStylesheet to avoid overriding a page size the document already
 * sets.
 */
package com.zenlaro.maf.bo.files;

import com.movilitas.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.HtmlNode;
import org.htmlcleaner.PrettyXmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.TagNodeVisitor;
import org.htmlcleaner.Utils;
import org.xhtmlrenderer.css.constants.CSSName;
import org.xhtmlrenderer.css.parser.CSSErrorHandler;
import org.xhtmlrenderer.css.parser.CSSParser;
import org.xhtmlrenderer.css.sheet.PageRule;
import org.xhtmlrenderer.css.sheet.PropertyDeclaration;
import org.xhtmlrenderer.css.sheet.Stylesheet;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class MAFFileHTML {

 private final String _content;
 private final boolean _URL;
 private final PageSize _pageSize;

 /**
  * Each value holds a width and then a height in inches, and toString is spliced straight into a
  * CSS size declaration, so A4 yields "size: 8.27in 11.69in".
  */
 public enum PageSize {
  A3("11.69in 16.54in"), A4("8.27in 11.69in"),
  A5("5.83in 8.27in"), A6("4.13in 5.83in"), Letter("8.5in 11in"), Legal("8.5in 14in");

  private final String text;

  private PageSize(final String text) {
   this.text = text;
  }

  @Override
  public String toString() {
   return text;
  }
 }

 public MAFFileHTML(final String content,final boolean isURL,final PageSize pageSize){
  _content = content;
  _URL = isURL;
  _pageSize = pageSize;
 }

 public byte[] convertToPDF() throws Exception {
  if (_URL) {
   return convertURLToPDF();
  } else {
   return convertHTMLToPDF();

  }

 }

 private byte[] convertHTMLToPDF() throws Exception {

  final CleanerProperties props = new CleanerProperties();


  // With an empty base, relative image sources are left unchanged, because the rewrite at the img
  // branch needs a non-empty base.
  String cssUrl= "";

  // The same props are later given to the serializer, so entity and comment handling on output
  // matches the parse.
  props.setTranslateSpecialEntities(true);
  props.setTransResCharsToNCR(true);
  props.setOmitComments(true);

  final TagNode tagNode = new HtmlCleaner(props).clean(_content);
  return traverseAndConvert(tagNode, props,cssUrl);
 }

 private byte[] convertURLToPDF() throws Exception {

  // The page's own URL doubles as the base for resolving relative image and stylesheet paths.
  final String cssUrl= _content;
  final java.net.URL url = new URL(_content);

  final CleanerProperties props = new CleanerProperties();
  props.setTranslateSpecialEntities(true);
  props.setTransResCharsToNCR(true);
  props.setOmitComments(true);

  final TagNode tagNode = new HtmlCleaner(props).clean(url,"UTF-8");
  return traverseAndConvert(tagNode, props,cssUrl);
 }

 private byte[] traverseAndConvert(TagNode tagNode, CleanerProperties props,final String cssUrl) throws Exception{


  tagNode.traverse(new TagNodeVisitor() {
   @Override
   public boolean visit(TagNode tagNode, HtmlNode htmlNode) {

    if (htmlNode instanceof TagNode) {

     final TagNode tag = (TagNode) htmlNode;
     final String tagName = tag.getName().toLowerCase();

     if ("img".equals(tagName)) {
      final String src = tag.getAttributeByName("src");
      if(!StringUtils.isEmptyString(src)){

       // Sources starting with "http" are kept. A data URI containing "base64" is written back
       // unchanged. Any other source is resolved against the base, but only when a base exists.
       if (!src.startsWith("http")) {

        if (src.toLowerCase().contains("data:") && src.toLowerCase().contains("base64")) {
         tag.setAttribute("src", src);
        } else if(!StringUtils.isEmptyString(cssUrl)) {

         tag.setAttribute("src", Utils.fullUrl(cssUrl, src));
        }
       }
      }
     }


     // This runs only for markup input. For URL input, a default size can still arrive through an
     // inlined stylesheet under head.
     if("head".equals(tagName) && !_URL){

      final boolean foundPageSizeInStyle = checkPageSizeAvailableInStylesheet(tag);

      if(!foundPageSizeInStyle) {
       // For example, Letter produces "@page { size: 8.5in 11in; margin: 10px;} ". The margin is
       // added only on this path, not for inlined stylesheets.
       final String cssData = "@page { size: " + _pageSize + "; margin: 10px;} ";
       final TagNode style = new TagNode("style");
       HtmlCleaner htmlCleaner = new HtmlCleaner();
       htmlCleaner.setInnerHtml(style,cssData + "\r\n");
       tag.addChild(style);
      }
     }

     if ("link".equals(tagName)) {

      final String rel = tag.getAttributeByName("rel");
      final String href = tag.getAttributeByName("href");

      // The match on rel is exact and case-sensitive. A matching stylesheet is downloaded, copied
      // into a new style element appended to head, and the link itself is removed.
      if (null != href
        && ("stylesheet".equals(rel))) {

       try {

        final DefaultHttpClient client = new DefaultHttpClient();
        String fullUrl = "";
        if(href.startsWith("http")){
         fullUrl = href;
        } else {
         fullUrl = Utils.fullUrl(cssUrl, href);
        }

        final HttpGet get = new HttpGet(fullUrl);
        final HttpResponse response = client.execute(get);
        final HttpEntity entity = response.getEntity();

        if (entity != null) {
         InputStream is = entity.getContent();

         // A stylesheet linked outside head is downloaded but not inlined, and its link is still
         // removed.
         if(tag.getParent() != null && tag.getParent().getName().toLowerCase().equals("head")) {
          // The check sees every style child currently under head, including ones appended earlier
          // in this same walk.
          boolean foundPageSizeInStyle = checkPageSizeAvailableInStylesheet(tag.getParent());

          String cssData = "";

          if(!foundPageSizeInStyle) {

           cssData = "@page { size: " + _pageSize + "; } ";
          }
          cssData += IOUtils.toString(is, "UTF-8");
          final TagNode style = new TagNode("style");
          HtmlCleaner htmlCleaner = new HtmlCleaner();
          htmlCleaner.setInnerHtml(style, cssData + "\r\n");
          tag.getParent().addChild(style);
         }
        }
        // If the request throws, this line is skipped and the link stays in the tree, because the
        // exception is swallowed.
        tag.removeFromTree();
       } catch (Exception e) {
       }
      }
     }

    }

    // tells visitor to continue traversing the DOM tree
    return true;
   }
  });

  // The renderer takes a string document, so the cleaned tree is first serialized as UTF-8 XML and
  // then decoded back with the same charset.
  ByteArrayOutputStream bosXML = new ByteArrayOutputStream();
  new PrettyXmlSerializer(props).writeToStream(tagNode, bosXML,"UTF-8");

  ITextRenderer renderer = new ITextRenderer();
  ByteArrayOutputStream bosPDF = new ByteArrayOutputStream();
  renderer.setDocumentFromString(new String(bosXML.toByteArray(), "UTF-8"));
  // Layout must run before createPDF writes the pages.
  renderer.layout();
  renderer.createPDF(bosPDF);

  final byte[] fileData = bosPDF.toByteArray();
  bosXML.close();
  bosPDF.close();
  return fileData;

 }

 private boolean checkPageSizeAvailableInStylesheet(final TagNode tag){

  boolean foundPageSizeInStyle = false;
  if(tag.hasChildren()) {
   for (Object obj : tag.getChildren()) {

    if (obj instanceof TagNode) {
     TagNode node = (TagNode) obj;

     final String nodeName = node.getName().toLowerCase();
     if (nodeName.equals("style") && node.hasChildren()) {

      for (Object objInside : node.getChildren()) {

       if (objInside instanceof ContentNode) {

        ContentNode css = (ContentNode) objInside;

        CSSParser cssParser = new CSSParser(new CSSErrorHandler() {
         @Override
         public void error(String uri, String message) {

         }
        });

        try {
         Stylesheet stylesheet = cssParser.parseStylesheet(null, 0, new StringReader(css.getContent().toString()));
         // The flags are reset for each text node, so width and height must come from the same
         // @page rule.
         boolean pageWidth = false;
         boolean pageHeight = false;

         for (Object cssObj : stylesheet.getContents()) {
          if (cssObj instanceof PageRule) {
           PageRule pageRule = (PageRule) cssObj;
           if (pageRule.getRuleset() != null && pageRule.getRuleset().getPropertyDeclarations() != null) {

            for (Object objPc : pageRule.getRuleset().getPropertyDeclarations()) {
             if (objPc instanceof PropertyDeclaration) {
              PropertyDeclaration pc = (PropertyDeclaration) objPc;

              if (pc.getPropertyName().equals(CSSName.FS_PAGE_WIDTH.toString())) {
               pageWidth = true;
              }
              else if (pc.getPropertyName().equals(CSSName.FS_PAGE_HEIGHT.toString())) {

               pageHeight = true;
              }
              if (pageWidth && pageHeight) {
               foundPageSizeInStyle = true;
               break;
              }

             }
            }
           }
           // only the first @page rule of a style block is examined
           break;
          }
         }

        } catch (IOException e) {
         e.printStackTrace();
        }

        // This exits the inner loop early once a match is found, and the check after the outer
        // loop does the same for the remaining style children.
        if (foundPageSizeInStyle) {
         break;
        }
       }
      }

     }

     if (foundPageSizeInStyle) {
      break;
     }
    }
   }
  }

  return foundPageSizeInStyle;
 }

}
