package com.cyvotia.app381561.statements;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Holds, parses and supplies statements as a Map.  
 */
public final class StatementConfig {
	    	    
    /** The scripts to execute extracted from the configuration. */
    private Map statements;
    
    public final Map getStatements() {
    	return this.statements;
    }

    /** 
     * Parses the statement XML and collects the statements it defines,
     * keyed by statement id in document order.
     */   
    public static StatementConfig parse(final InputStream statementsXml) throws IOException, ParserConfigurationException, SAXException {
    	// The handler builds the statement map while the reader streams the input.
    	StatementXmlHandler xmlHandler = new StatementXmlHandler();
    	SAXParserFactory spf = SAXParserFactory.newInstance();
    	// Without namespace processing some parsers leave localName empty, which the handler
    	// matches on.
    	spf.setNamespaceAware(true);
    	SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // Reads the whole stream; closing it is left to the caller.
        xr.setContentHandler(xmlHandler);xr.parse(new InputSource(statementsXml));
        StatementConfig statementConfig = new StatementConfig();
        // The handler's own map is used, in document order.
        statementConfig.statements = xmlHandler.getStatements();
        return statementConfig;
    }
}
