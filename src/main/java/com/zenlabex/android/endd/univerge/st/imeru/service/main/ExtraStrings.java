/*
 * Holds five independent string values that start empty; the transient marks only affect Java
 * serialization.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

public class ExtraStrings  {
	transient public String valueOne = "";
	transient public String valueTwo = "";
	transient public String valueThree = "";
	transient public String valueFour = "";
	transient public String valueFive = "";

}
