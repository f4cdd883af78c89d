/*
 * Thin wrapper over the remote service: each method joins AppConstants.URL with one fixed endpoint
 * path and hands it, with the caller's parameters, to ApiClientUtil.Post. The callback is fixed
 * when the instance is built, so every request sent from one Api object reports to that same
 * callback. Callers that need to handle replies differently must build separate instances or tell
 * the replies apart inside the callback. No method returns data; results arrive later through the
 * callback.
 */
package com.talrivan.faceworld.util;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Api {
	private Context context;
	/**
	 * Shared by every request sent through this instance and stored exactly as passed to the
	 * constructor.
	 */
	private AjaxCallBack<?> callBack;

	/**
	 * Leaves both fields null, so any request from an instance built this way hands a null
	 * callback on to ApiClientUtil.
	 */
	public Api() {

	}
	public Api(Context context, AjaxCallBack<?> callBack) {
		this.context = context;
		this.callBack = callBack;
	}
	// 登录
	public void getUserLogin(AjaxParams ajaxParams) {
		// The base is whichever server address AppConstants picked at class load, so with isDebug
		// false this is the formal base followed by appUser/regUser.action.
		String urlPath = AppConstants.URL + "appUser/regUser.action";
		// Returns at once; the reply or failure is delivered later through callBack.
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询用户信息
	public void getUserInfoApi(AjaxParams ajaxParams) {
		// Parameters pass through untouched, so the caller alone decides which keys the server
		// receives.
		String urlPath = AppConstants.URL + "appUser/queryUser.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//首页四个排行
	public void getSysLebelPaiHang(AjaxParams ajaxParams) {
		// Paths are relative to the base, which ends in a slash, so none of them may begin with
		// one or the address would hold a double slash.
		String urlPath = AppConstants.URL + "appCommon/sysLebelList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//选择标签后小暖男列表
	public void getManListByLabel(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/manListByLabel.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//首页四个列表
	public void getManListByCon(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/manList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询小暖男详情
	public void getManDetail(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/manDetail.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}

	//点赞API
	public void pointPraiseApi(AjaxParams ajaxParams) {
		// Posts to the appUserAndMan group, unlike the appUser and appMan paths used elsewhere.
		String urlPath = AppConstants.URL + "appUserAndMan/pointPraise.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//小暖男写真集列表API
	public void getManPhotosListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/manPhotosList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//写真集图片评论详情API
	public void getmanPhotosCmtDetailApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/manPhotosCmtDetail.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//写真集图片评论列表API
	public void getManPhotosCmtListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/manPhotosCmtList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//写真评分AND评论API
	public void addPhotosScore_CmtApi(AjaxParams ajaxParams) {
		// One request carries both the score and the comment, so both must already be in
		// ajaxParams.
		String urlPath = AppConstants.URL + "appMan/addPhotosCmt.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//添加小暖男标签API
	public void submitManLebelApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/addManLabel.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询小暖男标签API
	public void findManLabelByUserIdApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/findManLabelByUserId.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询标签列表API
	public void getSysUserLebelListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appCommon/sysUserLebelList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//提交用户标签API
	public void addUserLabelApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/addUserLabel.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//推荐小暖男列表API
	public void recommendManListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/recommendManList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//推荐写真列表API
	public void recommendManPhotosListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/recommendManPhotosList.action";
		// As with every method here, nothing is checked before sending, so empty params still
		// produce a request.
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);

	}
	//添加关注
	public void addUserAttentionApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/addUserAttention.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//取消关注
	public void removeUserAttentionApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/removeUserAttention.action";
		// Adding and removing an attention are separate endpoints, so the same callback sees both
		// kinds of reply if one instance sends both.
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//关注列表
	public void userAttentionListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/userAttentionList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//解锁用户基本资料
	public void unlockManApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/unlockMan.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//解锁用户图集
	public void unlockManPhotosApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/unlockManPhotos.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//签到
	public void addSignInApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/addSignIn.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//用户推荐男生
	public void addUserRecommendManApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/addRecommendMan.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询用户推荐男生列表
	public void userRecommendManListApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/userRecommendManList.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询用户立钻
	public void queryUserFCoinApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/queryUserFCoin.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//拼图解锁
	public void jigsawUnlockManPhotosApi(AjaxParams ajaxParams) {
		// Posts to a jigsaw unlock path, separate from unlockManPhotos, so each unlock route
		// reaches the server on its own path.
		String urlPath = AppConstants.URL + "appMan/jigsawUnlockManPhotos.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//获取token
	public void queryAppTokenApi() {
		// Token lookup takes no parameters, so it goes through the two-argument Post overload.
		String urlPath = AppConstants.URL + "appCommon/queryAppToken.action";
		// That overload skips the debug log of the full query URL that the parameter version
		// writes.
		ApiClientUtil.Post(urlPath, callBack);
	}
	//查询系统信息列表
	public void appSysMsgApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appSysMsg/sysMsglist.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//添加意见反馈
	public void addFeedbackApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/addFeedback.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询签到信息
	public void findSignInApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appUser/findSignIn.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//查询造星场
	public void loadStarSite(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/starfield.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//设置性别
	public void setUserSelectGender(AjaxParams ajaxParams) {
		// Gender is posted under the appMan group with the updManType path, not under appUser.
		String urlPath = AppConstants.URL + "appMan/updManType.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//删除图片
	public void deleteManPhotos(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/deleteManPhoto.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//上传图片
	public void uploadManPhotos(AjaxParams ajaxParams) {
		// Photo upload uses the same plain Post call; any file data must already be inside
		// ajaxParams.
		String urlPath = AppConstants.URL + "appMan/uploadManPhoto.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//添加男生资料
	public void addManApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/addMan.action";
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}
	//编辑男生资料
	public void editManApi(AjaxParams ajaxParams) {
		String urlPath = AppConstants.URL + "appMan/editMan.action";
		// Editing and adding profiles use distinct paths, so callers pick the method by whether
		// the profile already exists on the server.
		ApiClientUtil.Post(urlPath, ajaxParams, callBack);
	}

}
