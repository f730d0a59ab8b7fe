package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Public fields with no checks. orderTask and file start null.
 */
public class OrderTaskFileVO implements IVO
{
	public OrderTaskVO orderTask;
	public FileVO file;
	/**
	 * Flag that the file has been changed
	 */
	public boolean filechanged;
}
