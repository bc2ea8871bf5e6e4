/*
 * a_Msg holds the whole query string as a single field.
 */
package datamodel.sky.requestMod;

/**
 * 资讯请求：查询串 calltype=Csharp&name=...&param=...
 */
public class SkyNewsRequest {
	public String a_Msg;
}
