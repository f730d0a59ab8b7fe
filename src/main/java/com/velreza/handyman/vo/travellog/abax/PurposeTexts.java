package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The predefined purpose texts of a login result, each a string entry directly under
 * pPurposeTexts.
 */
@Root(name = "pPurposeTexts")
public class PurposeTexts implements IVO {

	private static final long serialVersionUID = -8246029419003786270L;

	@ElementList(entry = "string", inline = true, required = false)
	private List<String> purposeTexts = new ArrayList<String>();

	/**
	 * @return the purposeTexts
	 */
	public List<String> getPurposeTexts() {
		return purposeTexts;
	}

	/**
	 * @param purposeTexts the purposeTexts to set
	 */
	public void setPurposeTexts(List<String> purposeTexts) {
		this.purposeTexts = purposeTexts;
	}
}
