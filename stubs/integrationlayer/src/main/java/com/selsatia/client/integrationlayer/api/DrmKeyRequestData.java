package com.selsatia.client.integrationlayer.api;

import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the DRM key request data of the maker's integration layer; it is not the maker's
 * code. It only carries what the app fills in (licence server, request headers and query
 * parameters, licence expiration) and lists them in toString.
 */
public class DrmKeyRequestData {

  private String licenseServerUrl;
  private Map<String, String> headers;
  private Map<String, String> queryParams;
  private Date licenseExpiration;

  public String getLicenseServerUrl() {
    return licenseServerUrl;
  }

  public void setLicenseServerUrl(String licenseServerUrl) {
    this.licenseServerUrl = licenseServerUrl;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, String> headers) {
    this.headers = headers;
  }

  public Map<String, String> getQueryParams() {
    return queryParams;
  }

  public void setQueryParams(Map<String, String> queryParams) {
    this.queryParams = queryParams;
  }

  public Date getLicenseExpiration() {
    return licenseExpiration;
  }

  public void setLicenseExpiration(Date licenseExpiration) {
    this.licenseExpiration = licenseExpiration;
  }

  @Override
  public String toString() {
    return "DrmKeyRequestData{licenseServerUrl=" + licenseServerUrl + ", headers=" + headers
        + ", queryParams=" + queryParams + ", licenseExpiration=" + licenseExpiration + "}";
  }
}
