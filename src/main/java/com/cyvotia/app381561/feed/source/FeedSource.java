/*
 * Creates a new namespace-aware SAX parser on every call and gives the stream to one
 * FeedXmlHandler, which serves as both content handler and entity resolver. Returns the Feed the
 * handler built. Malformed XML and the handler's rejection of a root that is not a feed reach the
 * caller as SAXException.
 */
package com.cyvotia.app381561.feed.source;

import com.cyvotia.app381561.feed.FeedParser;
import com.cyvotia.app381561.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses RSS 2.0, RDF (RSS 1.0) and Atom documents with the platform's SAX parser into a Feed
 * and its Entities; FeedXmlHandler does the mapping. The feed keeps the URL it was requested
 * from, so it can be found again by that URL.
 */
public final class FeedSource extends FeedParser {

	@Override
	public final Feed parseFeed(String url, InputStream in)
			throws IOException, SAXException, ParserConfigurationException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// With namespaces on, startElement receives the uri and local name that the handler uses
		// to tell core elements from extension elements.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		FeedXmlHandler handler = new FeedXmlHandler(url);
		xr.setContentHandler(handler);
		xr.setEntityResolver(handler);
		xr.parse(new InputSource(in));
		return handler.getFeed();
	}
}
