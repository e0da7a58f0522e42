/*
 * Exposes each element of an iterator as one report row, returning that same element for every
 * field name.
 */
package org.peldarex.sigae.report.datasource;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class IteratorDataSource implements JRDataSource {
	
	private Iterator glista;
	Object gvalor;
	
	public IteratorDataSource(Iterator lista){
		glista = lista;
	}
	
	/**
	 * The field is ignored; before the first next call this is null.
	 */
	public Object getFieldValue(JRField field) throws JRException {
		return gvalor;
	}

	public boolean next() throws JRException {
		if(glista.hasNext()){
			gvalor = glista.next();
			return true;
		} else
			return false;
	}
}
