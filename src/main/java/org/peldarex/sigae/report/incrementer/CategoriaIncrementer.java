package org.peldarex.sigae.report.incrementer;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.fill.AbstractValueProvider;
import net.sf.jasperreports.engine.fill.JRCalculable;
import net.sf.jasperreports.engine.fill.JRFillVariable;
import net.sf.jasperreports.engine.fill.JRIncrementer;
import net.sf.jasperreports.engine.fill.JRIncrementerFactory;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Keeps a map from each value's text to its number of occurrences. A null value counts under the
 * key "".
 */
public class CategoriaIncrementer implements JRIncrementer, JRIncrementerFactory {
	public Object combine(JRCalculable calculable, JRCalculable calculableValue, AbstractValueProvider valProv) throws JRException {
		throw new NotImplementedException();
	}

	public Object increment(JRFillVariable variable, Object val, AbstractValueProvider valProv) throws JRException {
		Map list = null;
		try {
			String categoria = new StringBuffer()
			.append(val == null ? "" : val)
			.toString();
			// An existing map is counted into a copy, so that the engine's estimate of the value
			// leaves the variable's map unchanged. Any other value starts a new map.
			if(variable.getValue() instanceof Map) {
				list = new HashMap((Map) variable.getValue());
			} else {
				list = new HashMap();
			}
			if(list == null) {
				list = new HashMap();
			}
			// Cuenta las apariciones de cada categoria
			Integer i = (Integer) list.get(categoria);
			if(i == null) {
				i = new Integer(0);
			}
			i = new Integer(i.intValue() + 1);
			list.put(categoria, i);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public JRIncrementer getIncrementer(byte incrementerType) {
		return this;
	}
}
