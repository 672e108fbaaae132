/*
 * Wraps the traffic police server's web API for the app: each public static method binds one
 * server path to a request model type and a reply callback type, then hands both to one of two
 * private helpers. get serializes the request with fastjson into a single query parameter named
 * par, and post puts the same JSON into a form body field named par; both attach a socket factory
 * from getSSLSocketFactory and start an asynchronous xUtils call that reports back through the
 * supplied HttpResponse. The four image upload methods bypass those helpers and send their fields
 * one by one to their own paths. The class keeps no state between calls beyond the two address
 * constants fixed at class initialization.
 */
package zzy.handan.trafficpolice.conn;

import com.alibaba.fastjson.JSON;
import com.ixvitro.simplelib.tools.LogTools;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

import zzy.handan.trafficpolice.model.RoadAccidentConfirm;
import zzy.handan.trafficpolice.model.request.AddOrEditCarRequest;
import zzy.handan.trafficpolice.model.request.AppSearchRequest;
import zzy.handan.trafficpolice.model.request.ApplyDriveCarLicenseRequest;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.BugFixRequest;
import zzy.handan.trafficpolice.model.request.ChangePwdRequest;
import zzy.handan.trafficpolice.model.request.ChangeUserNameRequest;
import zzy.handan.trafficpolice.model.request.CheckCanApplyRequest;
import zzy.handan.trafficpolice.model.request.CheckTokenRequest;
import zzy.handan.trafficpolice.model.request.CollectListRequest;
import zzy.handan.trafficpolice.model.request.ElectronicPassApplyListRequest;
import zzy.handan.trafficpolice.model.request.ElectronicPassApplyRequest;
import zzy.handan.trafficpolice.model.request.ElectronicPassDetailRequest;
import zzy.handan.trafficpolice.model.request.FirstIllegalDeleteRequest;
import zzy.handan.trafficpolice.model.request.FirstIllegalRequest;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverRequest;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverViolationYearRequest;
import zzy.handan.trafficpolice.model.request.GetCommonQuestionRequest;
import zzy.handan.trafficpolice.model.request.GetDriveCarLicenseApplyListRequest;
import zzy.handan.trafficpolice.model.request.GetMessageRequest;
import zzy.handan.trafficpolice.model.request.GetNewsDetailsRequest;
import zzy.handan.trafficpolice.model.request.GetPoliceInformationRequest;
import zzy.handan.trafficpolice.model.request.GetTokenRequest;
import zzy.handan.trafficpolice.model.request.IdRequest;
import zzy.handan.trafficpolice.model.request.IllegalBookDetailRequest;
import zzy.handan.trafficpolice.model.request.IllegalBookListRequest;
import zzy.handan.trafficpolice.model.request.LoginRequest;
import zzy.handan.trafficpolice.model.request.OneKeyMoveCarRequest;
import zzy.handan.trafficpolice.model.request.PublishMessageRequest;
import zzy.handan.trafficpolice.model.request.PushStatusRequest;
import zzy.handan.trafficpolice.model.request.RegAndChangePwdRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmCancelRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmCheckRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmDetailRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmMarkRequest;
import zzy.handan.trafficpolice.model.request.SMSCodeRequest;
import zzy.handan.trafficpolice.model.request.TalkRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.request.UploadIllegalBookImage;
import zzy.handan.trafficpolice.model.request.UserLocationRequest;
import zzy.handan.trafficpolice.model.response.AppInfoResponse;
import zzy.handan.trafficpolice.model.response.ApplyDriveCarLicenseResponse;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.CarIllegalQueryResponse;
import zzy.handan.trafficpolice.model.response.CarManagerListResponse;
import zzy.handan.trafficpolice.model.response.CarTypeResponse;
import zzy.handan.trafficpolice.model.response.CheckCanApplyResponse;
import zzy.handan.trafficpolice.model.response.DriverLicenseQueryResponse;
import zzy.handan.trafficpolice.model.response.ElectronicPassDetailResponse;
import zzy.handan.trafficpolice.model.response.ElectronicPassListResponse;
import zzy.handan.trafficpolice.model.response.ElectronicPassTypeResponse;
import zzy.handan.trafficpolice.model.response.FirstIllegalApplyListResponse;
import zzy.handan.trafficpolice.model.response.FirstIllegalListResponse;
import zzy.handan.trafficpolice.model.response.GetCarOrDriverViolationYearResponse;
import zzy.handan.trafficpolice.model.response.GetTalkListResponse;
import zzy.handan.trafficpolice.model.response.IllegalBookDetailResponse;
import zzy.handan.trafficpolice.model.response.IllegalBookListResponse;
import zzy.handan.trafficpolice.model.response.LoginResponse;
import zzy.handan.trafficpolice.model.response.MessageResponse;
import zzy.handan.trafficpolice.model.response.NewAppVersionResponse;
import zzy.handan.trafficpolice.model.response.NewsDetailsResponse;
import zzy.handan.trafficpolice.model.response.NotReadResponse;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.model.response.RoadAccidentConfirmListResponse;
import zzy.handan.trafficpolice.model.response.RoadAccidentConfirmResponse;
import zzy.handan.trafficpolice.model.response.RoadDataResponse;
import zzy.handan.trafficpolice.model.response.RoadResponse;
import zzy.handan.trafficpolice.model.response.TalkResponse;
import zzy.handan.trafficpolice.model.response.TimeDurationResponse;
import zzy.handan.trafficpolice.model.response.TokenResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.model.response.UploadIllegalFileResponse;
import zzy.handan.trafficpolice.model.response.UserLocationUploadTimeResponse;
import zzy.handan.trafficpolice.model.response.WeatherResponse;

/**
 * Has only static members, so callers use it without an instance; each request starts the moment
 * its method is called, and the method returns before any reply arrives.
 */
public class HttpRequest {

    /** The server's base address; the setting "trafficpolice.host" points a run at another server. */
    public static final String HOST = System.getProperty("trafficpolice.host", "https://api.trafficpolice.example/");

    /** The violation and fee web systems' address; the setting "trafficpolice.feehost" replaces it. */
    public static final String FEE_HOST = System.getProperty("trafficpolice.feehost", "http://203.0.113.10");

    public static void sendSmsCode(SMSCodeRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/apiUser/SendSms", baseRequest, httpResponse);
    }

    public static void login(LoginRequest baseRequest, HttpResponse<LoginResponse> httpResponse) {
        get("manage/api/apiUser/UserLogin", baseRequest, httpResponse);
    }

    /**
     * Reports through LoginResponse, the same reply type as login and getUserInfo, so one handler
     * type can read the reply of all three calls.
     */
    public static void regAndChangePwd(RegAndChangePwdRequest baseRequest, HttpResponse<LoginResponse> httpResponse) {
        get("manage/api/apiUser/Reg", baseRequest, httpResponse);
    }

    public static void changeUsername(ChangeUserNameRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/apiUser/updatename", baseRequest, httpResponse);
    }

    public static void publishMsg(PublishMessageRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiMessage/SendMes", baseRequest, httpResponse);
    }

    public static void getMsg(GetMessageRequest baseRequest, HttpResponse<MessageResponse> httpResponse) {
        get("manage/api/ApiMessage/GetMessageList", baseRequest, httpResponse);
    }

    public static void getCommonQuestion(GetCommonQuestionRequest baseRequest, HttpResponse<MessageResponse> httpResponse) {
        get("manage/api/ApiMessage/GetMessageListCj", baseRequest, httpResponse);
    }

    /**
     * The parameter is typed BaseRequest, so any subtype may be passed; fastjson serializes the
     * runtime object, so every property of that subtype ends up in par.
     */
    public static void deleteMsg(BaseRequest baseRequest, HttpResponse<GetCarOrDriverViolationYearResponse> httpResponse) {
        get("manage/api/ApiMessage/DeleteMsg", baseRequest, httpResponse);
    }

    /**
     * Shares PoliceInfoResponse with getPoliceInformation, getCollectList, addCollect,
     * deleteCollect and searchApp, so one reply type serves six different endpoints.
     */
    public static void getBanner(BaseRequest baseRequest, HttpResponse<PoliceInfoResponse> httpResponse) {
        get("manage/api/ApiNews/GetAppImgList", baseRequest, httpResponse);
    }

    public static void getPoliceInformation(GetPoliceInformationRequest baseRequest, HttpResponse<PoliceInfoResponse> httpResponse) {
        get("manage/api/ApiNews/GetNewsList", baseRequest, httpResponse);
    }

    public static void getUserInfo(BaseRequest baseRequest, HttpResponse<LoginResponse> httpResponse) {
        get("manage/api/ApiUser/GetUser", baseRequest, httpResponse);
    }

    public static void getCartype(BaseRequest baseRequest, HttpResponse<CarTypeResponse> httpResponse) {
        get("manage/api/ApiUser/GetCarTypes", baseRequest, httpResponse);
    }

    /**
     * Add-or-edit and the delete below both send an AddOrEditCarRequest, differing only in path;
     * the whole object is serialized either way, so the caller decides which fields are filled for
     * each action.
     */
    public static void addOrEditCarOrDriverInfo(AddOrEditCarRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiUser/UserIllegalInsert", baseRequest, httpResponse);
    }

    public static void deleteCarOrDriverInfo(AddOrEditCarRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiUser/DeleteCarUser", baseRequest, httpResponse);
    }

    public static void carIllegalQuery(GetCarOrDriverRequest baseRequest, HttpResponse<CarIllegalQueryResponse> httpResponse) {
        get("manage/api/ApiUser/GetUserCarPeoList", baseRequest, httpResponse);
    }

    public static void getWeather(BaseRequest baseRequest, HttpResponse<WeatherResponse> httpResponse) {
        get("manage/api/ApiOther/GetWearth", baseRequest, httpResponse);
    }

    public static void getCarOrDriverViolationInfoByYear(GetCarOrDriverViolationYearRequest baseRequest, HttpResponse<GetCarOrDriverViolationYearResponse> httpResponse) {
        get("manage/api/ApiOther/GetillegalSearch", baseRequest, httpResponse);
    }

    public static void talk(TalkRequest baseRequest, HttpResponse<TalkResponse> httpResponse) {
        get("manage/api/ApiSmartMsg/GetSmartMsg", baseRequest, httpResponse);
    }

    public static void getTalkList(BaseRequest baseRequest, HttpResponse<GetTalkListResponse> httpResponse) {
        get("manage/api/ApiSmartMsg/GetSmartMsgList", baseRequest, httpResponse);
    }

    public static void setPushStatus(PushStatusRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiUser/UpdateUserIsDisturb", baseRequest, httpResponse);
    }

    public static void exit(BaseRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiUser/UpdateUserLoginOut", baseRequest, httpResponse);
    }

    public static void getNotReadCount(BaseRequest baseRequest, HttpResponse<NotReadResponse> httpResponse) {
        get("manage/api/ApiUser/GetUserUnReadCount", baseRequest, httpResponse);
    }

    public static void getNewAppVersion(BaseRequest baseRequest, HttpResponse<NewAppVersionResponse> httpResponse) {
        get("manage/api/ApiOther/GetVersion", baseRequest, httpResponse);
    }

    public static void getNewsDetails(GetNewsDetailsRequest baseRequest, HttpResponse<NewsDetailsResponse> httpResponse) {
        get("manage/api/ApiNews/GetNewDetails", baseRequest, httpResponse);
    }

    /**
     * Listing, adding and deleting collections all take CollectListRequest and differ only in
     * path, so the caller sets whichever fields the chosen action needs before calling.
     */
    public static void getCollectList(CollectListRequest baseRequest, HttpResponse<PoliceInfoResponse> httpResponse) {
        get("manage/api/ApiArticleCollection/GetArticleCollectionList", baseRequest, httpResponse);
    }

    public static void addCollect(CollectListRequest baseRequest, HttpResponse<PoliceInfoResponse> httpResponse) {
        get("manage/api/ApiArticleCollection/AddArticleCollection", baseRequest, httpResponse);
    }

    public static void deleteCollect(CollectListRequest baseRequest, HttpResponse<PoliceInfoResponse> httpResponse) {
        get("manage/api/ApiArticleCollection/DeleteArticleCollection", baseRequest, httpResponse);
    }

    public static void bugFix(BugFixRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiOther/InsertMobileLog", baseRequest, httpResponse);
    }

    public static void getToken(GetTokenRequest baseRequest, HttpResponse<TokenResponse> httpResponse) {
        get("manage/api/Tokenapi/GetToken", baseRequest, httpResponse);
    }

    public static void checkToken(CheckTokenRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/Tokenapi/CheckToken", baseRequest, httpResponse);
    }

    public static void oneKeyMoveCar(OneKeyMoveCarRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/APiMoveCar/Add", baseRequest, httpResponse);
    }

    /**
     * IdRequest is shared by this check, getFirstIllegalList, driverLicenseQuery and
     * deleteDriveCarLicenseApply; the path is what tells the server how to read it.
     */
    public static void checkIsFirstIllegal(IdRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/SwmfAPI/CheckCarApi", baseRequest, httpResponse);
    }

    public static void getFirstIllegalList(IdRequest baseRequest, HttpResponse<FirstIllegalListResponse> httpResponse) {
        get("manage/api/ApiOther/GetilleagalCar", baseRequest, httpResponse);
    }

    /**
     * Submit and update send the same FirstIllegalRequest type to different paths, so the caller
     * chooses creation or update by which of the two methods it calls.
     */
    public static void firstIllegalSubmit(FirstIllegalRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/SwmfAPI/Add", baseRequest, httpResponse);
    }

    public static void firstIllegalUpdate(FirstIllegalRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/SwmfAPI/SwmfUpdate", baseRequest, httpResponse);
    }

    public static void getFirstIllegalApplyList(BaseRequest baseRequest, HttpResponse<FirstIllegalApplyListResponse> httpResponse) {
        get("manage/api/SwmfAPI/List", baseRequest, httpResponse);
    }

    public static void firstIllegalDelete(FirstIllegalDeleteRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/SwmfAPI/SwmfDelete", baseRequest, httpResponse);
    }

    public static void driverLicenseQuery(IdRequest baseRequest, HttpResponse<DriverLicenseQueryResponse> httpResponse) {
        get("manage/api/ApiUserLicense/GetDrivinLicenseDetail", baseRequest, httpResponse);
    }

    public static void searchApp(AppSearchRequest baseRequest, HttpResponse<PoliceInfoResponse> httpResponse) {
        get("manage/api/ApiNews/GetArticleList", baseRequest, httpResponse);
    }

    public static void getAppInfoImg(BaseRequest baseRequest, HttpResponse<AppInfoResponse> httpResponse) {
        get("manage/api/ApiNews/GetNewHeadlines", baseRequest, httpResponse);
    }

    public static void getUserLocationUploadTime(BaseRequest baseRequest, HttpResponse<UserLocationUploadTimeResponse> httpResponse) {
        get("manage/api/ApiGps/GetGpsTime", baseRequest, httpResponse);
    }

    public static void uploadUserLocation(UserLocationRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        get("manage/api/ApiGps/insert", baseRequest, httpResponse);
    }

    /**
     * From here through getCommonQuestionRecommend the calls go through post: the JSON travels in
     * the form body as par instead of in the URL, and connecting is limited to ten seconds.
     */
    public static void getDriveCarLicenseApplyList(GetDriveCarLicenseApplyListRequest baseRequest, HttpResponse<ApplyDriveCarLicenseResponse> httpResponse) {
        post("manage/api/ApiCertificatePhoto/CertificatePhotoLst", baseRequest, httpResponse);
    }

    /**
     * Like getRoadData, getElectronicPassType, getElectronicPassTimeDuration,
     * roadAccidentConfirmList and getRoadItems, this POST takes a plain BaseRequest, so whatever
     * runtime subtype is passed is serialized in full.
     */
    public static void getCarManagerOfficeList(BaseRequest baseRequest, HttpResponse<CarManagerListResponse> httpResponse) {
        post("manage/api/ApiCertificatePhoto/VehicleAdministrativeOfficeLst", baseRequest, httpResponse);
    }

    public static void applyDriveCarLicense(ApplyDriveCarLicenseRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/ApiCertificatePhoto/AddOrEditCertificatePhoto", baseRequest, httpResponse);
    }

    public static void deleteDriveCarLicenseApply(IdRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/ApiCertificatePhoto/DeleteCertificatePhoto", baseRequest, httpResponse);
    }

    public static void getRoadData(BaseRequest baseRequest, HttpResponse<RoadDataResponse> httpResponse) {
        post("manage/api/ElectronicPass/StockRoutesList", baseRequest, httpResponse);
    }

    public static void getElectronicPassList(ElectronicPassApplyListRequest baseRequest, HttpResponse<ElectronicPassListResponse> httpResponse) {
        post("manage/api/ElectronicPass/ElectronicPassList", baseRequest, httpResponse);
    }

    public static void applyElectronicPass(ElectronicPassApplyRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/ElectronicPass/ModifyElectronicPass", baseRequest, httpResponse);
    }

    public static void getElectronicPassType(BaseRequest baseRequest, HttpResponse<ElectronicPassTypeResponse> httpResponse) {
        post("manage/api/ElectronicPass/PassCheckTypeList", baseRequest, httpResponse);
    }

    public static void getElectronicPassTimeDuration(BaseRequest baseRequest, HttpResponse<TimeDurationResponse> httpResponse) {
        post("manage/api/ElectronicPass/Duration", baseRequest, httpResponse);
    }

    public static void getElectronicPassDetail(ElectronicPassDetailRequest baseRequest, HttpResponse<ElectronicPassDetailResponse> httpResponse) {
        post("manage/api/ElectronicPass/ElectronicPassDetails", baseRequest, httpResponse);
    }

    /**
     * Detail and delete both take ElectronicPassDetailRequest and differ only in path, so the same
     * object shape serves both calls.
     */
    public static void deleteElectronicPassDetail(ElectronicPassDetailRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/ElectronicPass/DeleteElectronicPass", baseRequest, httpResponse);
    }

    public static void roadAccidentConfirmList(BaseRequest baseRequest, HttpResponse<RoadAccidentConfirmListResponse> httpResponse) {
        post("manage/api/AccidentReview/AccidentReviewList", baseRequest, httpResponse);
    }

    public static void roadAccidentConfirmDetail(RoadAccidentConfirmDetailRequest baseRequest, HttpResponse<RoadAccidentConfirmResponse> httpResponse) {
        post("manage/api/AccidentReview/AccidentReviewDetails", baseRequest, httpResponse);
    }

    /**
     * RoadAccidentConfirm comes from the model package rather than the request package; post's
     * bound T extends BaseRequest means this compiles only because RoadAccidentConfirm is a
     * BaseRequest subtype.
     */
    public static void roadAccidentConfirmApply(RoadAccidentConfirm baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/AccidentReview/ModifyAccidentReview", baseRequest, httpResponse);
    }

    public static void roadAccidentConfirmCheck(RoadAccidentConfirmCheckRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/AccidentReview/ExcitCertificate", baseRequest, httpResponse);
    }

    public static void roadAccidentConfirmMark(RoadAccidentConfirmMarkRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/AccidentReview/WritRecord", baseRequest, httpResponse);
    }

    public static void roadAccidentConfirmCancel(RoadAccidentConfirmCancelRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/AccidentReview/Revocation", baseRequest, httpResponse);
    }

    public static void getRoadItems(BaseRequest baseRequest, HttpResponse<RoadResponse> httpResponse) {
        post("manage/api/ElectronicPass/GetRecommended", baseRequest, httpResponse);
    }

    public static void checkCanApply(CheckCanApplyRequest baseRequest, HttpResponse<CheckCanApplyResponse> httpResponse) {
        post("manage/api/ApiCertificatePhoto/IsCertificatePhoto", baseRequest, httpResponse);
    }

    public static void changePassword(ChangePwdRequest baseRequest, HttpResponse<BaseResponse> httpResponse) {
        post("manage/api/ApiUser/UpdateUserLoginPassword", baseRequest, httpResponse);
    }

    /**
     * Same request type as getCommonQuestion but sent by POST to another path, so the two calls
     * put par in different places: the query string there, the form body here.
     */
    public static void getCommonQuestionRecommend(GetCommonQuestionRequest baseRequest, HttpResponse<MessageResponse> httpResponse) {
        post("manage/api/ApiMessage/ProblemRecommendation", baseRequest, httpResponse);
    }

    /**
     * Takes a bare BaseRequest and calls the path ending in ByUid, while getIllegalBookList takes
     * IllegalBookListRequest; both deliver IllegalBookListResponse, so one handler can serve
     * either list.
     */
    public static void getIllegalBookListFirst(BaseRequest baseRequest,
                                               HttpResponse<IllegalBookListResponse> httpResponse) {
        get("manage/api/ApiDocument/GetDocumentListByUid", baseRequest, httpResponse);
    }

    public static void getIllegalBookList(IllegalBookListRequest baseRequest,
                                          HttpResponse<IllegalBookListResponse> httpResponse) {
        get("manage/api/ApiDocument/GetDocumentList", baseRequest, httpResponse);
    }

    public static void getIllegalBookDetail(IllegalBookDetailRequest baseRequest,
                                            HttpResponse<IllegalBookDetailResponse> httpResponse) {
        get("manage/api/ApiDocument/DocumentDetail", baseRequest, httpResponse);
    }

    /**
     * Builds the form by hand instead of using post: each field becomes its own body parameter,
     * and neither the custom socket factory nor a connect timeout is set, so the RequestParams
     * defaults apply.
     */
    public static void uploadFile(UploadFileRequest uploadFileRequest, HttpResponse<UploadFileResponse> httpResponse) {
        RequestParams requestParams = new RequestParams(HOST + "manage/api/ApiOther/UploadImgFile");
        // Calls toString on the request explicitly before any field is read, so a null
        // uploadFileRequest fails here with a NullPointerException before anything is sent.
        LogTools.d("uploadFile :" + uploadFileRequest.toString());

        // key and rnd come from getters while the remaining fields are read directly, so whatever
        // getKey and getRnd compute at this moment is what the server receives.
        requestParams.addBodyParameter("key", uploadFileRequest.getKey());
        requestParams.addBodyParameter("rnd", uploadFileRequest.getRnd());
        requestParams.addBodyParameter("uid", uploadFileRequest.uid);
        requestParams.addBodyParameter("strimg", uploadFileRequest.strimg);
        // ctype is turned into text by concatenating it with an empty string; a value of 3 is sent
        // as the text 3.
        requestParams.addBodyParameter("ctype", "" + uploadFileRequest.ctype);
        // Starts the asynchronous POST and returns at once; the server's reply reaches the caller
        // only through httpResponse.
        x.http().post(requestParams, httpResponse);
    }

    /**
     * The same hand-built form upload as uploadFile but to the first-violation path, with wfxh
     * added and imagetype sent in place of ctype.
     */
    public static void uploadFileFirstIllegal(UploadFileRequest baseRequest, HttpResponse<UploadFileResponse> httpResponse) {
        RequestParams requestParams = new RequestParams(HOST + "manage/api/SwmfAPI/uploadimg");
        LogTools.d("uploadFileFirstIllegal :" + baseRequest.toString());
        requestParams.addBodyParameter("key", baseRequest.getKey());
        requestParams.addBodyParameter("rnd", baseRequest.getRnd());
        requestParams.addBodyParameter("uid", baseRequest.uid);
        requestParams.addBodyParameter("wfxh", baseRequest.wfxh);
        requestParams.addBodyParameter("strimg", baseRequest.strimg);
        // imagetype is converted to text the same way ctype is above, so a value of 2 goes out as
        // the text 2.
        requestParams.addBodyParameter("imagetype", "" + baseRequest.imagetype);

        x.http().post(requestParams, httpResponse);
    }

    /**
     * 上传身份证股份证驾驶证
     */
    public static void uploadIDImage(UploadFileRequest baseRequest, HttpResponse<UploadFileResponse> httpResponse) {
        // Unlike the two form uploads above, this one logs nothing first, so a null baseRequest
        // fails at getKey instead of at a log call.
        RequestParams requestParams = new RequestParams(HOST + "manage/api/ApiCertificatePhoto/CertificateUpLoadImg");
        requestParams.addBodyParameter("key", baseRequest.getKey());
        requestParams.addBodyParameter("rnd", baseRequest.getRnd());
        requestParams.addBodyParameter("uid", baseRequest.uid);
        requestParams.addBodyParameter("strimg", baseRequest.strimg);
        requestParams.addBodyParameter("imagetype", "" + baseRequest.imagetype);
        // certificatetype is stringified like imagetype, so both numbers reach the server as text
        // fields alongside the image string.
        requestParams.addBodyParameter("certificatetype", "" + baseRequest.certificatetype);
        x.http().post(requestParams, httpResponse);
    }

    /**
     * 上传违法文书
     */
    public static void uploadIllegalImage(UploadIllegalBookImage baseRequest, HttpResponse<UploadIllegalFileResponse> httpResponse) {
        // Builds an explicit UTF-8 MultipartBody rather than adding body parameters, so every
        // field, including the image string in strimg, goes out as a multipart part in the order
        // the list receives it.
        RequestParams requestParams = new RequestParams(HOST + "manage/api/ApiDocument/CertificateUpLoadImg");
        List<KeyValue> dataList = new ArrayList<>();
        dataList.add(new KeyValue("key", baseRequest.getKey()));
        dataList.add(new KeyValue("rnd", baseRequest.getRnd()));
        dataList.add(new KeyValue("arlid", baseRequest.arlid));
        dataList.add(new KeyValue("accidentreviewid", baseRequest.accidentreviewid));
        // imagetype and operationtype go into KeyValue as they are, without the string conversion
        // the other uploads use; KeyValue takes any Object, so the list needs no conversion to be
        // built.
        dataList.add(new KeyValue("imagetype", baseRequest.imagetype));
        dataList.add(new KeyValue("operationtype", baseRequest.operationtype));
        dataList.add(new KeyValue("strimg", baseRequest.strimg));
        // No addBodyParameter calls are made in this method, so this multipart list is the entire
        // body of the request.
        requestParams.setRequestBody(new MultipartBody(dataList, "utf-8"));
        x.http().post(requestParams, httpResponse);
    }

    /**
     * Serializes the request once, picks the full URL, attaches the socket factory and the par
     * parameter, then starts an asynchronous GET whose reply goes to httpResponse; the wildcard
     * type accepts any reply callback, so matching request and reply types rests on the public
     * methods' signatures.
     */
    private static <T extends BaseRequest> void get(String url, T request, HttpResponse<?> httpResponse) {
        // fastjson serializes the runtime object, so a subtype passed as a BaseRequest still has
        // all its own properties in the JSON; null-valued properties are left out by default.
        String parmJson = JSON.toJSONString(request);
        RequestParams requestParams;
        // Anything starting with http, which also matches https, is used as given; anything else
        // is appended to HOST, so manage/api/ApiGps/insert becomes HOST followed by that path.
        // HOST ends in a slash by default, so a path starting with a slash would produce a double
        // slash.
        if (url.startsWith("http")) {
            requestParams = new RequestParams(url);
        } else {
            requestParams = new RequestParams(HOST + url);
        }
        // Pairs the final address with the JSON before the call starts, so a logged entry shows
        // exactly what this GET sent.
        LogTools.d(requestParams.getUri() + "---parm json:" + parmJson);
        requestParams.setSslSocketFactory(getSSLSocketFactory());
        // The JSON goes into the query string under par, so a large request makes a long URL,
        // whereas post carries the same JSON in the body.
        requestParams.addQueryStringParameter("par", parmJson);
        x.http().get(requestParams, httpResponse);
    }

    /**
     * Builds a new TLS context on every call, so each GET and POST gets its own socket factory; if
     * TLS is unavailable or initialization fails, the stack trace is printed and null is returned,
     * and get and post pass that null straight to setSslSocketFactory.
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            // Null trust managers select the platform's default certificate validation
            SSLContext sc = SSLContext.getInstance("TLS");
            // The first null means no client key managers, so no client certificate is offered;
            // the SecureRandom supplies the randomness the TLS handshake draws on.
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Mirrors get with two differences: the URL is always HOST plus url, with no check for an
     * absolute address, and a connect timeout is set; like get, it returns at once and the reply
     * arrives through httpResponse.
     */
    private static <T extends BaseRequest> void post(String url, T request, HttpResponse<?> httpResponse) {
        String parmJson = JSON.toJSONString(request);
        // Unlike get, this log line omits the address, so the endpoint of a logged POST has to be
        // inferred from the calling method.
        LogTools.d("post---parm json:" + parmJson);
        RequestParams requestParams = new RequestParams(HOST + url);
        requestParams.setSslSocketFactory(getSSLSocketFactory());
        requestParams.addBodyParameter("par", parmJson);
        // 10 * 1000 milliseconds is a ten second limit on establishing the connection; it does not
        // bound how long the server may take to answer once connected.
        requestParams.setConnectTimeout(10 * 1000);
        x.http().post(requestParams, httpResponse);
    }

    private static class UnSafeTrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    private static class UnSafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            LogTools.d("UnSafeHostnameVerifier:" + hostname);
            return true;
        }
    }

}
