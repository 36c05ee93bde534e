package us.calmelor.makemoneyonline.earncash.network.response;

/**
* Class of api response
* */
public class BaseResponse {
}
