package org.peldarex.sigae.report.datasource;

import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Datasource para la generación de graficos mediante iterator,
 * este datasource lee campos de la siguiente forma:
 * 
 * VALOR
 * CATEGORIA
 * TOTAL
 * PORCENTAJE
 */
public class CategoriaDataSource implements JRDataSource {
	
	/**
	 * Keys must be Strings and values Integers. Rows follow the key iteration order of the given
	 * map.
	 */
	private Map gmapCategorias;
	private Iterator gitKey;
	private String gstrKey;
	private int gintTotal = 0;
	
	/**
	 * Categoria Datasource para graficas
	 * @param mapCategorias, valores por categoria; los valores nulos
	 * cuentan como cero en el total.
	 */
	public CategoriaDataSource(Map mapCategorias){
		Iterator iterator;
		
		gmapCategorias = mapCategorias;
		iterator = gmapCategorias.values().iterator();
		while(iterator.hasNext()){
			Integer valor = (Integer)iterator.next();
			// The total is computed once here, so later changes to the map are not reflected in
			// TOTAL.
			gintTotal += valor == null ? 0 : valor.intValue();
		}
		gitKey = gmapCategorias.keySet().iterator();
	}
	
	public Object getFieldValue(JRField field) throws JRException {
		if("CATEGORIA".equals(field.getName()))
			return gstrKey;
		else if("VALOR".equals(field.getName()))
			return gmapCategorias.get(gstrKey);
		else if("TOTAL".equals(field.getName()))
			return new Integer(gintTotal);
		else if("PORCENTAJE".equals(field.getName()))
			return new Float((gmapCategorias.get(gstrKey) == null ? 0 : ((Integer)gmapCategorias.get(gstrKey)).floatValue()) * 100 / gintTotal);
			
		return null;
	}

	public boolean next() throws JRException {
		if(gitKey.hasNext()){
			gstrKey = (String)gitKey.next();
			return true;
		} else
			return false;
	}
}
