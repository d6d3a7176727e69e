/*
 * Builds a fixed list of six BarCodeEntity records for UPC and EAN variants, each holding a
 * display name, a parameter number and a default value. getSymbology calls each factory method
 * once, and every factory creates a new entity, so callers can change the returned objects without
 * affecting later calls.
 */
package com.velderel.scan.symbology;

import com.velderel.scan.model.BarCodeEntity;

import java.util.ArrayList;
import java.util.List;

public class Symbology4710 {

	public static List<BarCodeEntity> getSymbology() {

		List<BarCodeEntity> barCodeEntities = new ArrayList<BarCodeEntity>();

		// List order follows these calls, not the parameter numbers; a new symbology needs its own
		// factory method and a line here.
		barCodeEntities.add(UPC_A());
		barCodeEntities.add(UPC_E());
		barCodeEntities.add(UPC_E1());
		barCodeEntities.add(EAN8_JAN8());
		barCodeEntities.add(EAN13_JAN13());
		barCodeEntities.add(Bookland_EAN());

		return barCodeEntities;
	}

	/**
	 * UPC-A
	 */
	public static BarCodeEntity UPC_A() {

		BarCodeEntity barCodeEntity = new BarCodeEntity();
		barCodeEntity.setBarcodeName("UPC-A");
		barCodeEntity.setParameterNumber(1);
		barCodeEntity.setParameterDefaultValue(1);

		return barCodeEntity;
	}

	/**
	 * UPC-E
	 */
	public static BarCodeEntity UPC_E() {

		BarCodeEntity barCodeEntity = new BarCodeEntity();
		barCodeEntity.setBarcodeName("UPC-E");
		// Parameter numbers run out of list order: UPC-E uses 2, EAN-13 uses 3 and EAN-8 uses 4.
		barCodeEntity.setParameterNumber(2);
		barCodeEntity.setParameterDefaultValue(1);

		return barCodeEntity;
	}

	/**
	 * UPC-E1
	 */
	public static BarCodeEntity UPC_E1() {

		BarCodeEntity barCodeEntity = new BarCodeEntity();
		barCodeEntity.setBarcodeName("UPC-E1");
		barCodeEntity.setParameterNumber(12);
		// UPC-E1 and Bookland EAN are the only entries with default 0; the other four default to
		// 1.
		barCodeEntity.setParameterDefaultValue(0);

		return barCodeEntity;
	}

	/**
	 * EAN-8/JAN-8
	 */
	public static BarCodeEntity EAN8_JAN8() {

		BarCodeEntity barCodeEntity = new BarCodeEntity();
		barCodeEntity.setBarcodeName("EAN-8/JAN-8");
		barCodeEntity.setParameterNumber(4);
		barCodeEntity.setParameterDefaultValue(1);

		return barCodeEntity;
	}

	/**
	 * EAN-13/JAN-13
	 */
	public static BarCodeEntity EAN13_JAN13() {

		BarCodeEntity barCodeEntity = new BarCodeEntity();
		barCodeEntity.setBarcodeName("EAN-13/JAN-13");
		barCodeEntity.setParameterNumber(3);
		barCodeEntity.setParameterDefaultValue(1);

		return barCodeEntity;
	}

	/**
	 * Bookland EAN
	 */
	public static BarCodeEntity Bookland_EAN() {

		BarCodeEntity barCodeEntity = new BarCodeEntity();
		barCodeEntity.setBarcodeName("Bookland EAN");
		barCodeEntity.setParameterNumber(83);
		barCodeEntity.setParameterDefaultValue(0);

		return barCodeEntity;
	}
}
