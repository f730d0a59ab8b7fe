/*
 * Converts an Apache HttpClient response into a standalone snapshot: the status code, the entity
 * length and body text, the content encoding and content type headers, and the full header list.
 * The constructor does all the work at once and reads the entity body into a string, so the
 * response stream is consumed and later readers must use getContentString. Each header is copied
 * through a chain of private helpers, from header to elements to parameters, which turns the
 * library's arrays into lists and maps of the package's own types.
 */
package com.velreza.handyman.dal.webservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

public class WebServiceResponse
{
    /**
     * Stays 0 when the response has no status line.
     */
    private int statusCode;
	/**
	 * HttpClient reports -1 here when the entity length is unknown; the field stays 0 when there
	 * is no entity.
	 */
	private long contentLength;
	/**
	 * Stays null when the response carries no entity.
	 */
	private String contentString;
	
	private List<WebServiceHeader> headers = new ArrayList<WebServiceHeader>();
	private WebServiceHeader contentEncoding;
	private WebServiceHeader contentType;
	
	public WebServiceResponse(HttpResponse response) throws IOException
	{
		if (response == null)
		{
			throw new IllegalArgumentException("Response is null");
		}
		
		StatusLine status = response.getStatusLine();
		if (status != null)
		{
			statusCode = status.getStatusCode();
		}
		
		HttpEntity entity = response.getEntity();
		if (entity != null)
		{
			contentLength = entity.getContentLength();
			// Reads the whole stream, using the charset from the content type or the library
			// default; an IOException from the read propagates out of the constructor.
			contentString = EntityUtils.toString(entity);
			if (entity.getContentEncoding() != null)
			{
				contentEncoding = getHeader(entity.getContentEncoding());
			}
			
			if (entity.getContentType() != null)
			{
				contentType = getHeader(entity.getContentType());
			}
		}
		
		// This local array shadows the field, so the loop below must reach the list through
		// this.headers.
		Header[] headers = response.getAllHeaders();
		if (headers != null)
		{
			for (Header header : headers)
			{
				this.headers.add(getHeader(header));
			}
		}
	}
	
	public int getStatusCode()
	{
		return this.statusCode;
	}

	@Override
	public String toString()
	{
		return String.format("WebServiceResponse: Status: %d, ContentLength: %d, ContentEncoding: %s, ContentType: %s, Headers: %s",
			this.statusCode,
			this.contentLength,
			this.contentEncoding != null ? this.contentEncoding : "",
			this.contentType != null ? this.contentType : "",
			Arrays.toString(this.headers.toArray()));
	}
	
	private WebServiceHeader getHeader(Header header)
	{
		return new WebServiceHeader(header.getName(), header.getValue(), getHeaderElements(header.getElements()));
	}
	
	/**
	 * Returns an empty list, never null, when the header has no elements.
	 */
	private List<WebServiceHeaderElement> getHeaderElements(HeaderElement[] elements)
	{
		List<WebServiceHeaderElement> webServiceElements = new ArrayList<WebServiceHeaderElement>();
		if (elements != null)
		{
			for (HeaderElement element : elements)
			{
				webServiceElements.add(getHeaderElement(element));
			}
		}
		
		return webServiceElements;
	}
	
	private WebServiceHeaderElement getHeaderElement(HeaderElement element)
	{
		return new WebServiceHeaderElement(element.getName(), element.getValue(), getParameters(element.getParameters()));
	}
	
	/**
	 * Keyed by parameter name in insertion order; a repeated name keeps its first position but the
	 * last value, e.g. a=1;a=2 gives one entry a=2.
	 */
	private Map<String, WebServiceParameter> getParameters(NameValuePair[] parameters)
	{
		Map<String, WebServiceParameter> webServiceParameters = new LinkedHashMap<String, WebServiceParameter>();
		if (parameters != null)
		{
			for (NameValuePair parameter : parameters)
			{
				WebServiceParameter webServiceParameter = getParameter(parameter);
				webServiceParameters.put(webServiceParameter.getName(), webServiceParameter);
			}
		}
		
		return webServiceParameters;
	}
	
	private WebServiceParameter getParameter(NameValuePair parameter)
	{
		return new WebServiceParameter(parameter.getName(), parameter.getValue());
	}

	public String getContentString()
	{
		return contentString;
	}
}
