package com.cyvotia.app381561.statements;

import com.cyvotia.app381561.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the XML document containing statement definitions.
 */
public final class StatementXmlHandler extends DefaultHandler {
	
	/**
	 * Insertion order follows the document; a repeated id replaces the earlier definition but
	 * keeps its original position.
	 */
	private final Map statements = new LinkedHashMap();
	private StatementDefinition currentStatement = null;
	
	@Override
	public final void startElement(final String uri,
			final String localName, //element name
			final String qName, //qualified name
			final Attributes attributes
	) {
		
		// Matched case-insensitively; every other element is ignored here.
		if (localName.equalsIgnoreCase("statement")) {
			this.currentStatement = new StatementDefinition();
			
			this.currentStatement.setId(attributes.getValue("id"));
			this.currentStatement.setDependsOn(attributes.getValue("depends"));
			this.currentStatement.setResult(attributes.getValue("result"));
			this.currentStatement.setType(attributes.getValue("type"));
			this.currentStatement.setCondition(attributes.getValue("condition"));
			this.currentStatement.setMode(attributes.getValue("mode"));
			this.currentStatement.setRunAt(attributes.getValue("runat"));
			
			// Only non-empty attributes are applied, so an absent column_name stays null and an
			// absent dependent stays false.
			if (!StringUtils.isEmpty(attributes.getValue("column_name"))) {
				this.currentStatement.setColumnName(attributes.getValue("column_name"));
			}
			
			if (!StringUtils.isEmpty(attributes.getValue("dependent"))) {
				// parseBoolean gives true only for "true" in any case; every other value gives
				// false.
				this.currentStatement.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			
			this.statements.put(this.currentStatement.getId(), this.currentStatement);
		}
	}
	
	@Override
	public final void characters(char buffer[], int start, int length) {			
		if (this.currentStatement != null) {
		    // SAX may deliver one text node over several calls, split at a space or an entity;
		    // each piece is appended whole and endElement trims the joined text.
		    final String value = new String(buffer, start, length);    
		    if (value.length() > 0) {
		    	
		    	if (this.currentStatement.getSql() == null) {
		    		this.currentStatement.setSql(value);
		    	}
		    	else {
		    		this.currentStatement.setSql(this.currentStatement.getSql() + value);
		    	}
			}
		}
	}	

	@Override
	public final void endElement(final String uri, final String localName, final String qName) {
		// Text after the statement, such as in a following element, is not its SQL.
		if (localName.equalsIgnoreCase("statement") && this.currentStatement != null) {
			if (this.currentStatement.getSql() != null) {
				this.currentStatement.setSql(this.currentStatement.getSql().trim());
			}
			this.currentStatement = null;
		}
	}

	public final Map getStatements() {
		return this.statements;
	}
}
