/*
 * Wraps the articles of an ArticleList element; inline binding reads each Article child directly
 * under the root, with no extra container element.
 */
package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArticleList")
public class ArticleList implements IVO
{
	private static final long serialVersionUID = 1521895711252019239L;
	
	@ElementList(entry="Article", required=false, inline=true)
	List<Article> articles = new ArrayList<Article>();

	public List<Article> getArticles()
	{
		return articles;
	}
}
