/*
 * Lists product variants with integer codes, and each _Demo constant's code is its counterpart's
 * plus 100, e.g. 310 and 410. The code has no getter, so the two static checks read the private
 * field directly, which an enum's own static methods may do.
 */
package com.velreza.handyman.utl.enums;

public enum EProductUTL
{
	BS_EMData(310),
	BS_EMData_Demo(410),
	BS_ASP(311),
	BS_ASP_Demo(411),
	BS_Bricks(312),
	BS_Bricks_Demo(412),
	BS_Scenario(313),
	BS_Scenario_Demo(413),
	BS_MultiSoft(314),
	BS_MultiSoft_Demo(414),
	BS_XAL(315),
	BS_XAL_Demo(415),
	BS_UniMicro(316),
	BS_UniMicro_Demo(416),
	BS_SalgsSupport(317),
	BS_SalgsSupport_Demo(417),
	BS_MBSAxapta(318),
	BS_MBSAxapta_Demo(418),
	BS_MBSNavision(319),
	BS_MBSNavision_Demo(419),
	BS_Entre(320),
	BS_Entre_Demo(420),
	BS_Bilanco(321),
	BS_Bilanco_Demo(421),
	BS_Elicon(330),
	BS_Elicon_Demo(430),
	BS_Fritt(340),
	BS_Fritt_Demo(440),
	BS_Linos(350),
	BS_Linos_Demo(450),
	BS_System2000(360),
	BS_System2000_Demo(460),
	BS_VismaBusiness(370),
	BS_VismaBusiness_Demo(470),
	BS_VismaGlobal(371),
	BS_VismaGlobal_Demo(471),
	BS_Mamut(372),
	BS_Mamut_Demo(472),
	BS_SAP(373),
	BS_SAP_Demo(473),
	BS_Zirius(374),
	BS_Zirius_Demo(474),
	BS_SuperOffice(375),
	BS_SuperOffice_Demo(475),
	BS_Remedy(376),
	BS_Remedy_Demo(476),
	BS_VismaSPCS(377),
	BS_VismaSPCS_Demo(477),
	BS_IFS(378),
	BS_IFS_Demo(478),
	BS_Agresso(379),
	BS_Agresso_Demo(479),
	BS_SoftOne(380),
	BS_SoftOne_Demo(480),
	BS_Faktura(390),
	BS_Faktura_Demo(490),
	BS_MBSAxapta_eps(391),
	BS_MBSAxapta_eps_Demo(491),
	BS_MBSNavision_eps(392),
	BS_MBSNavision_eps_Demo(492);

	private int code;
	
	private EProductUTL(int code)
	{
		this.code = code;
	}
	
	/**
	 * @return <code>true</code> if the code is EMData or its demo, <code>false</code> else.
	 */
	public static boolean PR_EMData(int code)
	{
		// Takes a raw code, not a constant: PR_EMData(410) is true, while PR_EMData(311) is false.
		return (code == BS_EMData.code || code == BS_EMData_Demo.code);
	}
	
	/**
	 * @return <code>true</code> if the code is UniMicro or its demo, <code>false</code> else.
	 */
	public static boolean PR_UniMicro(int code)
	{
		// The same test for codes 316 and 416.
		return (code == BS_UniMicro.code || code == BS_UniMicro_Demo.code);
	}
}
