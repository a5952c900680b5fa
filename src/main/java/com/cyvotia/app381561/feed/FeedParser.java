package com.cyvotia.app381561.feed;

import com.cyvotia.app381561.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Subclasses supply parseFeed; this class holds no state.
 */
public abstract class FeedParser {
	/**
	 * Parses the stream and returns a Feed with Entities. url is the address the feed was
	 * requested from; the Feed keeps it as its url.
	 */
	public abstract Feed parseFeed(String url, InputStream in)
			throws IOException, SAXException, ParserConfigurationException;
}
