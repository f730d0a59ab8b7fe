/*
 * Describes one item awaiting a signature, either an order or a checklist as chosen by TYPE,
 * together with address text and checklist names. Identity rests only on type, orderId and
 * checklistID: equals and hashCode both use exactly those three, so the name and address fields
 * never affect set or map lookups.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class SignLaterVO implements IVO
{
	public enum TYPE
	{
		ORDER(0), CHECKLIST(1);

		private int code;

		TYPE(int code)
		{
			this.code = code;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) with an int lookup. 0 gives ORDER and 1
		 * gives CHECKLIST, while any other code, such as 2 or -1, returns null instead of
		 * throwing, so callers must check for null.
		 */
		public static TYPE valueOf(int code)
		{
			TYPE type;

			switch (code)
			{
				case 0:
					type = ORDER;
					break;
				case 1:
					type = CHECKLIST;
					break;
				default:
					type = null;
			}
			return type;
		}
	}

	private TYPE type;
	private long orderId;
	private String orderName, postalNo, postalPlace, addressName, workplace, streetNo, address2;
	private long checklistID;
	private String checklistName, checklistTypeName;

	public TYPE getType()
	{
		return type;
	}

	public void setType(TYPE type)
	{
		this.type = type;
	}

	public long getOrderId()
	{
		return orderId;
	}

	public void setOrderId(long orderId)
	{
		this.orderId = orderId;
	}

	public String getOrderName()
	{
		return orderName;
	}

	public void setOrderName(String orderName)
	{
		this.orderName = orderName;
	}

	public String getPostalNo()
	{
		return postalNo;
	}

	public void setPostalNo(String postalNo)
	{
		this.postalNo = postalNo;
	}

	public String getPostalPlace()
	{
		return postalPlace;
	}

	public void setPostalPlace(String postalPlace)
	{
		this.postalPlace = postalPlace;
	}

	public String getAddressName()
	{
		return addressName;
	}

	public void setAddressName(String addressName)
	{
		this.addressName = addressName;
	}

	public String getWorkplace()
	{
		return workplace;
	}

	public void setWorkplace(String workplace)
	{
		this.workplace = workplace;
	}

	public String getStreetNo()
	{
		return streetNo;
	}

	public void setStreetNo(String streetNo)
	{
		this.streetNo = streetNo;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public long getChecklistID()
	{
		return checklistID;
	}

	public void setChecklistID(long checklistID)
	{
		this.checklistID = checklistID;
	}

	public String getChecklistName()
	{
		return checklistName;
	}

	public void setChecklistName(String checklistName)
	{
		this.checklistName = checklistName;
	}

	public String getChecklistTypeName()
	{
		return checklistTypeName;
	}

	public void setChecklistTypeName(String checklistTypeName)
	{
		this.checklistTypeName = checklistTypeName;
	}

	@Override
	public boolean equals(Object o)
	{
		boolean equals;

		if (this == o)
		{
			equals = true;
		} else if (o == null || getClass() != o.getClass())
		{
			equals = false;
		} else
		{
			SignLaterVO that = (SignLaterVO) o;

			// Compares the two ids first and the type last, so two records with equal ids but
			// different names or addresses count as equal. The getClass test above means a
			// subclass instance never equals a SignLaterVO.
			if (checklistID != that.checklistID)
			{
				equals = false;
			} else if (orderId != that.orderId)
			{
				equals = false;
			} else
			{
				equals = type == that.type;
			}
		}
		return equals;
	}

	@Override
	public int hashCode()
	{
		// Combines the three fields with the multiply-by-31 scheme and folds each long by XORing
		// its high and low halves. For example, a null type, orderId 5 and checklistID 0 give 0,
		// then 5, then 155. Because setters can change these fields, changing one while the object
		// is a HashSet entry or HashMap key leaves it in the wrong bucket.
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + (int) (orderId ^ (orderId >>> 32));
		result = 31 * result + (int) (checklistID ^ (checklistID >>> 32));
		return result;
	}
}
