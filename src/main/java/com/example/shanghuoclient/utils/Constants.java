/*
 * Builds the server endpoint URLs that the client calls for the shopping cart, orders, nearby
 * merchants, goods, addresses, stories and likes, the wallet and course actions. Each URL is
 * HTTP_URL_SHOP followed by a fixed path ending in .action. HTTP_URL_SHOP comes from the JVM
 * system property shanghuo.server, or from a built-in default when that property is absent. All
 * the strings are computed once, when the class is initialised. The property must therefore be set
 * before any code first touches Constants; setting it later leaves every URL unchanged.
 */
package com.example.shanghuoclient.utils;

/**
 * Every member is static. Apart from HTTP_URL_SHOP the fields are not final, so any code can
 * reassign an endpoint at run time. Because each URL was concatenated at initialisation,
 * reassigning one endpoint never updates any other. Some fields share a path: GUSHILIKESPAGE and
 * SELECT_LIKE_STORY_LIST both end in getLikesPageByUserId, and RECIPIENTORDER and GET_MY_ORDER
 * both end in getRecipientOrderListByPage. Changing the path of one field in a pair does not move
 * its twin.
 */
public class Constants {

	/////第一个商业街页面////
	public static final String HTTP_URL_SHOP = System.getProperty("shanghuo.server", "http://203.0.113.74:9000/shanghuo");

	/////////////////////////外网地址/////////////////////////////////////////
	
	//购物车列表
	public static String GOUWU_MAIN = HTTP_URL_SHOP + "/client/c_shoppingCart/getShoppingCartListByUserId.action";
	
	//添加购物车
	public static String ADD_GOODES = HTTP_URL_SHOP + "/client/c_shoppingCart/addShoppingCartByUserId.action"; 
	
	
	//立即购买接口
	public static String ADDORDERUSERID = HTTP_URL_SHOP + "/client/c_order/addOrderUserId.action";
	

	
	/////第二个最近商家
	public static String MERCHANTLISTBYNEARBY = HTTP_URL_SHOP + "/client/merchant/getMerchantListByNearby.action";
	
	/////更新购物车中商品的数量/////////////////////////
	public static String UPDATA_GOODES_NUMBER = HTTP_URL_SHOP + "/client/c_shoppingCart/updateShoppingCartByUserId.action"; 
	
///删除购物车中的商品
	public static String DELETE_GOODES = HTTP_URL_SHOP + "/client/c_shoppingCart/deleteShoppingCartById.action";
	
	/////获取分类商品
	public static String GETGOODSLISTBYPAGE = HTTP_URL_SHOP + "/client/goods/getGoodsListByPage.action";
	
	/////////////////地址管理/////////////////////
	
	//	获取收货人地址 
	public static String GET_ADDR_LIST = HTTP_URL_SHOP + "/client/customer/getAddressListByUserId.action"; 
	
	// 更新默认地址
	public static String UPDATE_DEFAULT_ADDR = HTTP_URL_SHOP + "/client/customer/setDefaultAddressById.action";
	
	// 删除地址
	public static String DELETE_ADDR = HTTP_URL_SHOP + "/client/customer/deleteAddressById.action";
	
	// 修改收货人地址
	public static String UPDATE_ADDR = HTTP_URL_SHOP + "/client/customer/updateAddressById.action";
	
	// 添加地址
	public static String ADD_ADDR = HTTP_URL_SHOP + "/client/customer/addAddressByUserId.action";
	
	///////////////////////////////创意市集接口
//	获取所有故事列表
	public static String GET_ALL_STORY_LIST = HTTP_URL_SHOP + "/client/c_likes/getLikesPage.action";
//	 获取收件箱里面的订单的信息
	public static String RECIPIENTORDER = HTTP_URL_SHOP + "/client/c_order/getRecipientOrderListByPage.action";
	
	
	
//	登陆
	public static String STU_LOGIN = HTTP_URL_SHOP + "/client/course/addCustomerCourseListByUserId.action"; 
//	获取学生和老师信息
	public static String QUERY_STU_INFO = HTTP_URL_SHOP + "/client/courseList/getCourseList.action"; 
	

	// 获取故事列表ByUserId
	public static String GUSHILIKESPAGE = HTTP_URL_SHOP + "/client/c_likes/getLikesPageByUserId.action"; 
	
	
	// 获取点赞和分享列表ByLikesId
	public static String GUSHIByLikes = HTTP_URL_SHOP + "/client/c_likes/getLikesShareListByLikesId.action"; 
	
	
	// 立即购买接口
	public static String ADDORDERBYRECIPIENT = HTTP_URL_SHOP + "/client/c_order/addOrderByRecipientId.action";
	
	// 故事发布请求
	public static String STORYRELEASE = HTTP_URL_SHOP + "/client/c_likes/issueLikesById.action"; 

	// 点赞和分享接口
	public static String ZANANDLIKESSHARE = HTTP_URL_SHOP + "/client/c_likes/addLikesShareByUserId.action";
	
	
	///////////////////创建新的故事////////////////////////////
	public static String ADD_NEW_STORY =HTTP_URL_SHOP + "/client/c_likes/addLikesByUserId.action"; 
	
	///////////////////查询自己发布的故事列表---并且查询点赞详情////////////////////////////
	public static String SELECT_LIKE_STORY_LIST =HTTP_URL_SHOP + "/client/c_likes/getLikesPageByUserId.action";
	
	///////////////////删除我的故事打造接口////////////////////////////
	public static String CANCLE_BUNDLE_STORY =HTTP_URL_SHOP + "/client/course/deleteCustomerCourseListById.action"; 
	
	///////////////////删除我的故事打造点赞接口////////////////////////////
	public static String CANCLE_DIANZAN =HTTP_URL_SHOP + "/client/c_likes/cancelLikesShareById.action"; 
	
	
	///////////////////购物车修改商品的数量接口/////////////////////////////////////
	public static String EDIT_GOODES_NUMBER = HTTP_URL_SHOP + "/client/c_shoppingCart/modifyShoppingCartAmountById.action";
	
	///////////////////我的订单接口/////////////////////////////////
	public static String GET_MY_ORDER = HTTP_URL_SHOP + "/client/c_order/getRecipientOrderListByPage.action";
	
	
	///////////////////未付款接口/////////////////////////////////
	public static String NOT_GET_ORDER_LIST = HTTP_URL_SHOP + "/client/c_order/getNoOrderListByPage.action";
	
	
	///////////////////已付款接口/////////////////////////////////
	public static String GET_FADAN_LIST = HTTP_URL_SHOP + "/client/c_order/getOrderListByPage.action";
	
	 
	///////////////////我的钱包中获取支付宝账户信息//////////////////////////
	public static String GET_ZHIFUBAO_LIST = HTTP_URL_SHOP + "/client/alipay/getAlipayInfo.action";
	
	
	
	///////////////////我的钱包中添加支付宝账号//////////////////////////
	public static String ADD_ZHIFUBAO = HTTP_URL_SHOP + "/client/alipay/saveOrUpdateAlipayInfo.action";
	
	
	///////////////////我的钱包中申请提现//////////////////////////
	public static String GET_MONERY_POST = HTTP_URL_SHOP + "/client/drawcash/applyDrawCash.action";
	
	
	///////////////////我的钱包中解除绑定//////////////////////////
	public static String RELIEVE_ZHIFUBAO = HTTP_URL_SHOP + "/client/alipay/deleteAlipayInfoById.action";
	
	
	///////////////////删除我的订单所有生命状态的订单//////////////////////////
	public static String DELETE_ORDER = HTTP_URL_SHOP + "/client/c_order/deleteOrderById.action";
	
	
	
	///////////////////确认使用／确认完成//////////////////////////
	public static String CONFIRG_ORDER = HTTP_URL_SHOP + "/client/c_order/issueOrderById.action";
	
	
	
	/**
	 * Process-wide int that starts at 0. Being public, static and non-final, every class reads and
	 * can overwrite the same single value, and no synchronisation guards it.
	 */
	public static int itemp=0;

}
