/*
 * Collects each non-null value that a report variable receives into a list. The class is its own
 * factory and hands back this same instance for every incrementer type. The variable starts from
 * the empty ArrayList given by initialValue, and the extended increment then adds one value per
 * call.
 */
package org.peldarex.sigae.report.incrementer;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.fill.AbstractValueProvider;
import net.sf.jasperreports.engine.fill.JRCalculable;
import net.sf.jasperreports.engine.fill.JRExtendedIncrementer;
import net.sf.jasperreports.engine.fill.JRExtendedIncrementerFactory;
import net.sf.jasperreports.engine.fill.JRFillVariable;
import net.sf.jasperreports.engine.fill.JRIncrementer;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class ListIncrementer implements JRExtendedIncrementer, JRExtendedIncrementerFactory {

	public Object combine(JRCalculable calculable, JRCalculable calculableValue, AbstractValueProvider valProv) throws JRException {
		throw new NotImplementedException();
	}

	/**
	 * Adds the value to the list the provider holds for the variable, changing it in place, and
	 * returns that same object. A null value leaves it unchanged, and so does a current value that
	 * is not a List.
	 */
	public Object increment(JRCalculable calculable, Object val, AbstractValueProvider valProv) throws JRException {
		Object list = valProv.getValue(calculable);
		if((list instanceof List) && (val != null)) {
			((List) list).add(val);
		}
		return list;
	}

	public Object initialValue() {
		return new ArrayList();
	}

	public Object increment(JRFillVariable variable, Object val, AbstractValueProvider valProv) throws JRException {
		throw new NotImplementedException();
	}

	public JRIncrementer getIncrementer(byte incrementerType) {
		return this;
	}

	public JRExtendedIncrementer getExtendedIncrementer(byte incrementerType) {
		return this;
	}
}
