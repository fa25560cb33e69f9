/*
 * Holds one test record: an id, a type, a test marker, a file reference, sixteen String slots
 * split into left_1 to left_8 and right_1 to right_8, plus the linked Order and PatientInfo user.
 * Each accessor reads or writes exactly one field and there is no indexed access, so code that
 * walks the slots must call each of the sixteen getters in turn. All fields are references and
 * start null, including the nested Order and user, so reading through getOrder() or getUser()
 * needs a null check first.
 */
package app.model;

import app.model3.PatientInfo;

public class LorranorTest {
	private String hearingFile;
	private String id;
	private String isTest;
	/**
	 * left_1 to left_8 pair one for one with right_1 to right_8, so changing the slot count means
	 * adding a field, getter and setter on both sides to keep them paired.
	 */
	private String left_1;
	private String left_2;
	private String left_3;
	private String left_4;
	private String left_5;
	private String left_6;
	private String left_7;
	private String left_8;
	/**
	 * A full Order object, while LorranorMatch stores order as a String.
	 */
	private Order order;
	private String right_1;
	private String right_2;
	private String right_3;
	private String right_4;
	private String right_5;
	private String right_6;
	private String right_7;
	private String right_8;
	private String type;
	/**
	 * user is a PatientInfo from app.model3, unlike the String user in LorranorMatch.
	 */
	private PatientInfo user;
	
	public String getHearingFile() {
		return hearingFile;
	}
	public String getId() {
		return id;
	}
	public String getIsTest() {
		return isTest;
	}
	/**
	 * Slots are Strings, so a numeric reading must be parsed by the caller, and a null slot means
	 * it was never set.
	 */
	public String getLeft_1() {
		return left_1;
	}
	public String getLeft_2() {
		return left_2;
	}
	public String getLeft_3() {
		return left_3;
	}
	public String getLeft_4() {
		return left_4;
	}
	public String getLeft_5() {
		return left_5;
	}
	public String getLeft_6() {
		return left_6;
	}
	public String getLeft_7() {
		return left_7;
	}
	public String getLeft_8() {
		return left_8;
	}
	/**
	 * Returns the same Order instance that was set, so edits made through it change the order seen
	 * by every holder of that object.
	 */
	public Order getOrder() {
		return order;
	}
	public String getRight_1() {
		return right_1;
	}
	public String getRight_2() {
		return right_2;
	}
	public String getRight_3() {
		return right_3;
	}
	public String getRight_4() {
		return right_4;
	}
	public String getRight_5() {
		return right_5;
	}
	public String getRight_6() {
		return right_6;
	}
	public String getRight_7() {
		return right_7;
	}
	public String getRight_8() {
		return right_8;
	}
	public String getType() {
		return type;
	}
	public PatientInfo getUser() {
		return user;
	}
	public void setHearingFile(String hearingFile) {
		this.hearingFile = hearingFile;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}
	public void setLeft_1(String left_1) {
		this.left_1 = left_1;
	}
	public void setLeft_2(String left_2) {
		this.left_2 = left_2;
	}
	public void setLeft_3(String left_3) {
		this.left_3 = left_3;
	}
	public void setLeft_4(String left_4) {
		this.left_4 = left_4;
	}
	public void setLeft_5(String left_5) {
		this.left_5 = left_5;
	}
	public void setLeft_6(String left_6) {
		this.left_6 = left_6;
	}
	public void setLeft_7(String left_7) {
		this.left_7 = left_7;
	}
	public void setLeft_8(String left_8) {
		this.left_8 = left_8;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public void setRight_1(String right_1) {
		this.right_1 = right_1;
	}
	public void setRight_2(String right_2) {
		this.right_2 = right_2;
	}
	public void setRight_3(String right_3) {
		this.right_3 = right_3;
	}
	public void setRight_4(String right_4) {
		this.right_4 = right_4;
	}
	public void setRight_5(String right_5) {
		this.right_5 = right_5;
	}
	public void setRight_6(String right_6) {
		this.right_6 = right_6;
	}
	public void setRight_7(String right_7) {
		this.right_7 = right_7;
	}
	public void setRight_8(String right_8) {
		this.right_8 = right_8;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUser(PatientInfo user) {
		this.user = user;
	}
	
	
}
