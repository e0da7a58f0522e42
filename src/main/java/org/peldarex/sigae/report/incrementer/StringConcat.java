/*
 * Builds a string variable by appending each value it receives to the text so far, starting from
 * the empty string given by initialValue. The class is its own factory for every incrementer type.
 * Both increment forms follow the same rule, reading the earlier text from the value provider or
 * from the variable.
 */
package org.peldarex.sigae.report.incrementer;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.fill.AbstractValueProvider;
import net.sf.jasperreports.engine.fill.JRCalculable;
import net.sf.jasperreports.engine.fill.JRExtendedIncrementer;
import net.sf.jasperreports.engine.fill.JRExtendedIncrementerFactory;
import net.sf.jasperreports.engine.fill.JRFillVariable;
import net.sf.jasperreports.engine.fill.JRIncrementer;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class StringConcat implements JRExtendedIncrementer, JRExtendedIncrementerFactory {

	public Object combine(JRCalculable calculable, JRCalculable calculableValue, AbstractValueProvider valProv) throws JRException {
		throw new NotImplementedException();
	}

	public Object increment(JRCalculable calculable, Object val, AbstractValueProvider valProv) throws JRException {
		Object ant = valProv.getValue(calculable);
		// A null earlier value counts as empty, but StringBuffer appends a null input as the text
		// "null". For example, earlier text "ab" with input 3 gives "ab3".
		return new StringBuffer(String.valueOf(ant == null ? "" : ant))
			.append(val)
			.toString();
	}
	
	public Object initialValue() {
		return "";
	}

	public Object increment(JRFillVariable variable, Object val, AbstractValueProvider valProv) throws JRException {
		// Same concatenation as above, but the earlier text comes from the fill variable itself
		// rather than from the value provider.
		Object ant = variable.getValue();
		return new StringBuffer(String.valueOf(ant == null ? "" : ant))
		.append(val)
		.toString();
	}

	public JRIncrementer getIncrementer(byte incrementerType) {
		return this;
	}

	public JRExtendedIncrementer getExtendedIncrementer(byte incrementerType) {
		return this;
	}
}
