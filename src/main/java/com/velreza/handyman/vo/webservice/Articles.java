/*
 * Same shape as ArticleList but bound to an Articles root element, so a response using either
 * wrapper name can be read.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Articles")
public class Articles implements IVO
{
	private static final long serialVersionUID = -8881514287679900635L;
	
	@ElementList(entry="Article", required=false, inline=true)
	List<Article> articles = new ArrayList<Article>();

	public List<Article> getArticles()
	{
		return articles;
	}
}
