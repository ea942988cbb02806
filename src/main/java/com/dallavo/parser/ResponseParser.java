/*
 * Maps JSON response text onto bean classes through one lazily created shared instance. Each
 * method parses the text as an org.json object, picks one key, and hands that value's text to
 * fastjson. Single-object methods return the mapped bean, or null on failure. List methods map
 * each array element in order. All list methods except parseScannerMoreInfoList first require
 * "status" to equal "0", so null means a non-zero status or a failure, while an empty list means
 * success with no items. Several methods read the same key into different bean classes.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.dallavo.bean.AdvertBean;
import com.dallavo.bean.Bigmedical;
import com.dallavo.bean.CompanyMedicalInfo;
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.bean.CosmeticProductInfo;
import com.dallavo.bean.CosmeticsCompany;
import com.dallavo.bean.ExposureBean;
import com.dallavo.bean.GMP;
import com.dallavo.bean.GMPDetailInfo;
import com.dallavo.bean.HealthFood;
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.bean.InstrumentProductInfo;
import com.dallavo.bean.JPTJV4ListBean;
import com.dallavo.bean.LookitUpBean;
import com.dallavo.bean.MedicalInstruments;
import com.dallavo.bean.MedicalProducInfo;
import com.dallavo.bean.PeopleReportBean;
import com.dallavo.bean.QSBean;
import com.dallavo.bean.QSCompany;
import com.dallavo.bean.QualityBulletinBean;
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.bean.QualityInfo;
import com.dallavo.bean.ScannerMoreInfo;
import com.dallavo.bean.ZLGGbean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析
 */
public class ResponseParser {
    /**
     * Private, so getInstance is the only way to obtain a ResponseParser.
     */
    private ResponseParser() {
    }

    /**
     * Created on the first getInstance call. The parser methods keep no state in fields, so this
     * one instance serves every caller.
     */
    private static ResponseParser instance;

    public static ResponseParser getInstance() {
        // The unlocked first check skips the monitor once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building their own
        // instance.
        if (instance == null) {
            synchronized (ResponseParser.class) {
                if (instance == null) {
                    instance = new ResponseParser();
                }
            }
        }
        return instance;
    }

    /**
     * 解析生产许可证
     */
    public CompanyQsLicense parseCompanyQsLicense(String responseStr) {
        CompanyQsLicense companyQsLicense = null;
        try {
            // Any failure from here on (unparseable text, a missing key, or a fastjson mapping
            // error) is caught as Exception and becomes a null return. Callers therefore cannot
            // tell an absent object from a malformed one.
            JSONObject responseJson = new JSONObject(responseStr);
            // This is the same "companyQsLicense" key that parseQsBean reads; the two methods map
            // the identical object onto different bean classes.
            String companyQsLicenseStr = responseJson.getString("companyQsLicense");
            companyQsLicense = JSON.parseObject(companyQsLicenseStr, CompanyQsLicense.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return companyQsLicense;
    }

    /**
     * 解析化妆品
     */
    public CosmeticsCompany parseCosmeticsCompany(String responseStr) {
        CosmeticsCompany cosmeticsCompany = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String cosmeticsCompanyStr = responseJson.getString("cosmeticsCompany");
            // Fields of CosmeticsCompany with no matching JSON key are left at their default
            // values by fastjson.
            cosmeticsCompany = JSON.parseObject(cosmeticsCompanyStr, CosmeticsCompany.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cosmeticsCompany;
    }

    /**
     * 解析质量公报
     */
    public ZLGGbean parseUnsafeZlgg(String responseStr) {
        ZLGGbean bean = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Here "unsafe" is expected to hold one object, whereas parseQualityBulletinList reads
            // the same key as an array.
            String info = responseJson.getString("unsafe");
            // Only org.json's JSONException is caught below. fastjson reports mapping errors with
            // its own exception class, which is not a subtype of that one, so such errors leave
            // this method instead of producing null.
            bean = JSON.parseObject(info,
                    ZLGGbean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 扫描--详细信息列表(多条)
     */
    public ArrayList<ScannerMoreInfo> parseScannerMoreInfoList(String responseStr) {
        // Unlike the other list parsers, there is no status check here: the list is filled
        // straight from "commoditylist". An empty array gives an empty list, and any failure gives
        // null.
        ArrayList<ScannerMoreInfo> scannerMoreInfoList = new ArrayList<ScannerMoreInfo>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            JSONArray jsonArray = new JSONArray(responseJson.getString("commoditylist"));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements are read in array order, so list index i matches array index i.
                String scannerMoreInfoStr = jsonArray.getString(i);
                ScannerMoreInfo scannerMoreInfo = JSON.parseObject(scannerMoreInfoStr, ScannerMoreInfo.class);
                scannerMoreInfoList.add(scannerMoreInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly filled list is discarded rather than returned when a later element fails.
            scannerMoreInfoList = null;
        }
        return scannerMoreInfoList;
    }

    /**
     * 医疗器械
     */
    public MedicalInstruments parseMedicalInstruments(String responseStr) {
        MedicalInstruments medicalInstruments = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Same "medicalInstruments" key as parseInstrumentProduct, mapped here onto
            // MedicalInstruments instead of InstrumentProductInfo.
            String medicalInstrumentsStr = responseJson.getString("medicalInstruments");
            medicalInstruments = JSON.parseObject(medicalInstrumentsStr, MedicalInstruments.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return medicalInstruments;
    }

    /**
     * 保健食品
     */
    public HealthFood parseHealthFood(String responseStr) {
        HealthFood healthFood = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Shares the "healthFood" key with parseHealthFoodProduct. A missing key makes
            // getString throw, so null comes back.
            String healthFoodStr = responseJson.getString("healthFood");
            healthFood = JSON.parseObject(healthFoodStr, HealthFood.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return healthFood;
    }

    /**
     * 大医药
     */
    public Bigmedical parseBigmedical(String responseStr) {
        Bigmedical bigmedical = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Shares the "bigmedical" key with parseMedicalProduct, which maps the same object
            // onto MedicalProducInfo.
            String bigmedicalStr = responseJson.getString("bigmedical");
            bigmedical = JSON.parseObject(bigmedicalStr, Bigmedical.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bigmedical;
    }

    /**
     * 查企业--企业指数列表
     */
    public List<LookitUpBean> parseLookitUpList(String responseStr) {
        List<LookitUpBean> lookitUpList = new ArrayList<LookitUpBean>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Status is read before the list. A missing "status" key throws, and the catch turns
            // that into null.
            String status = responseJson.getString("status");
            // There are three outcomes. {"status":"0","companyIndexList":[]} returns an empty
            // list; {"status":"2"} returns null; and status "0" without the list key throws, so it
            // also returns null.
            if (status.equals("0")) {
                JSONArray jsonArray = new JSONArray(responseJson.getString("companyIndexList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String lookitUpInfoStr = jsonArray.getString(i);
                    LookitUpBean lookitUpBean = JSON.parseObject(lookitUpInfoStr, LookitUpBean.class);
                    lookitUpList.add(lookitUpBean);
                }
            } else {
                // Replaces the empty list so that a non-zero status reads as null rather than as
                // "no results".
                lookitUpList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            lookitUpList = null;
        }
        return lookitUpList;
    }

    /**
     * 企业信息
     */
    public QSBean parseQsBean(String responseStr) {
        QSBean qsBean = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Reads the same object as parseCompanyQsLicense but maps it onto QSBean.
            String qsBeanStr = responseJson.getString("companyQsLicense");
            qsBean = JSON.parseObject(qsBeanStr, QSBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qsBean;
    }

    /**
     * 质量公告列表
     */
    public List<QualityInfo> parseQualityInfoList(String responseStr) {
        List<QualityInfo> qualityInfoList = new ArrayList<QualityInfo>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            // Follows the same status-gated shape as parseLookitUpList, reading the
            // "qualityJsonList" array instead.
            if (status.equals("0")) {
                JSONArray jsonArray = new JSONArray(responseJson.getString("qualityJsonList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String healthFoodInfoStr = jsonArray.getString(i);
                    QualityInfo qualityInfo = JSON.parseObject(healthFoodInfoStr, QualityInfo.class);
                    qualityInfoList.add(qualityInfo);
                }
            } else {
                qualityInfoList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qualityInfoList = null;
        }
        return qualityInfoList;
    }

    /**
     * 质量公告详细内容
     */
    public QualityDetailInfo parseQualityDetail(String responseStr) {
        QualityDetailInfo qualityDetailInfo = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // The detail object sits under "unsafeCommodity", not under the "unsafe" key used by
            // parseUnsafeZlgg and parseQualityBulletinList.
            String qualityDetailInfoStr = responseJson.getString("unsafeCommodity");
            qualityDetailInfo = JSON.parseObject(qualityDetailInfoStr, QualityDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qualityDetailInfo;
    }

    /**
     * 大医资质
     */
    public MedicalProducInfo parseMedicalProduct(String responseStr) {
        MedicalProducInfo medicalProducInfo = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Mirrors parseBigmedical: same key, different target class, and the same
            // null-on-failure rule.
            String medicalProducInfoStr = responseJson.getString("bigmedical");
            medicalProducInfo = JSON.parseObject(medicalProducInfoStr, MedicalProducInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return medicalProducInfo;
    }

    /**
     * 医疗器械产品信息
     */
    public InstrumentProductInfo parseInstrumentProduct(String responseStr) {
        InstrumentProductInfo instrumentProductInfo = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Mirrors parseMedicalInstruments with InstrumentProductInfo as the target class.
            String instrumentProductInfoStr = responseJson.getString("medicalInstruments");
            instrumentProductInfo = JSON.parseObject(instrumentProductInfoStr, InstrumentProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instrumentProductInfo;
    }

    /**
     * 保健食品产品信息
     */
    public HealthFoodProductInfo parseHealthFoodProduct(String responseStr) {
        HealthFoodProductInfo healthFoodProductInfo = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Mirrors parseHealthFood with HealthFoodProductInfo as the target class.
            String healthFoodInfoStr = responseJson.getString("healthFood");
            healthFoodProductInfo = JSON.parseObject(healthFoodInfoStr, HealthFoodProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return healthFoodProductInfo;
    }

    /**
     * 化妆品产品信息
     */
    public CosmeticProductInfo parseCosmeticProduct(String responseStr) {
        CosmeticProductInfo cosmeticProductInfo = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // Product detail comes from "combinationCosmetics", while
            // parseCombinationCosmeticsList reads "combinationCosmeticsList" as an array.
            String cosmeticProductInfoStr = responseJson.getString("combinationCosmetics");
            cosmeticProductInfo = JSON.parseObject(cosmeticProductInfoStr, CosmeticProductInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cosmeticProductInfo;
    }

    /**
     * GMP列表
     */
    public List<GMP> parseGmpList(String responseStr) {
        List<GMP> gmpList = new ArrayList<GMP>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // The list sits under "gmpListJson". A status of "0" without that key throws and
                // yields null rather than an empty list.
                JSONArray jsonArray = new JSONArray(responseJson.getString("gmpListJson"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String gmpInfoStr = jsonArray.getString(i);
                    GMP gmp = JSON.parseObject(gmpInfoStr, GMP.class);
                    gmpList.add(gmp);
                }
            } else {
                gmpList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            gmpList = null;
        }
        return gmpList;
    }

    /**
     * GMP详细信息
     */
    public GMPDetailInfo parseGmpDetail(String responseStr) {
        GMPDetailInfo gmpDetailInfo = null;
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            // The detail object is read from "gmpCertification", a key distinct from the
            // "gmpListJson" array used above.
            String gmpDetailInfoStr = responseJson.getString("gmpCertification");
            gmpDetailInfo = JSON.parseObject(gmpDetailInfoStr, GMPDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gmpDetailInfo;
    }

    /**
     * 大医药列表
     */
    public List<CompanyMedicalInfo> parseCompanyMedicalList(String responseStr) {
        List<CompanyMedicalInfo> companyMedicalInfoList = new ArrayList<CompanyMedicalInfo>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // List entries map onto CompanyMedicalInfo, not onto the Bigmedical class that
                // parseBigmedical uses for the single object.
                JSONArray jsonArray = new JSONArray(responseJson.getString("bigmedicalList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String companyMedicalInfoStr = jsonArray.getString(i);
                    CompanyMedicalInfo companyMedicalInfo = JSON.parseObject(companyMedicalInfoStr, CompanyMedicalInfo.class);
                    companyMedicalInfoList.add(companyMedicalInfo);
                }
            } else {
                companyMedicalInfoList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            companyMedicalInfoList = null;
        }
        return companyMedicalInfoList;
    }

    /**
     * 食品企业列表
     */
    public List<QSCompany> parseQsCompanyList(String responseStr) {
        List<QSCompany> qsCompanyList = new ArrayList<QSCompany>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // This method and the next three differ only in the array key:
                // "companyQsLicenseList", "combinationCosmeticsList", "medicalInstrumentsList" and
                // "healthFoodList". All four map their entries onto QSCompany, so callers receive
                // one bean shape.
                JSONArray jsonArray = new JSONArray(responseJson.getString("companyQsLicenseList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String qsCompanyInfoStr = jsonArray.getString(i);
                    QSCompany qsCompany = JSON.parseObject(qsCompanyInfoStr, QSCompany.class);
                    qsCompanyList.add(qsCompany);
                }
            } else {
                qsCompanyList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qsCompanyList = null;
        }
        return qsCompanyList;
    }

    /**
     * 化妆品企业列表
     */
    public List<QSCompany> parseCombinationCosmeticsList(String responseStr) {
        List<QSCompany> qsCompanyList = new ArrayList<QSCompany>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                JSONArray jsonArray = new JSONArray(responseJson.getString("combinationCosmeticsList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String qsCompanyInfoStr = jsonArray.getString(i);
                    QSCompany qsCompany = JSON.parseObject(qsCompanyInfoStr, QSCompany.class);
                    qsCompanyList.add(qsCompany);
                }
            } else {
                qsCompanyList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qsCompanyList = null;
        }
        return qsCompanyList;
    }

    /**
     * 医疗器械企业列表
     */
    public List<QSCompany> parseMedicalInstrumentsList(String responseStr) {
        List<QSCompany> qsCompanyList = new ArrayList<QSCompany>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                JSONArray jsonArray = new JSONArray(responseJson.getString("medicalInstrumentsList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String qsCompanyInfoStr = jsonArray.getString(i);
                    QSCompany qsCompany = JSON.parseObject(qsCompanyInfoStr, QSCompany.class);
                    qsCompanyList.add(qsCompany);
                }
            } else {
                qsCompanyList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qsCompanyList = null;
        }
        return qsCompanyList;
    }

    /**
     * 保健食品企业列表
     */
    public List<QSCompany> parseHealthFoodList(String responseStr) {
        List<QSCompany> qsCompanyList = new ArrayList<QSCompany>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                JSONArray jsonArray = new JSONArray(responseJson.getString("healthFoodList"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String qsCompanyInfoStr = jsonArray.getString(i);
                    QSCompany qsCompany = JSON.parseObject(qsCompanyInfoStr, QSCompany.class);
                    qsCompanyList.add(qsCompany);
                }
            } else {
                qsCompanyList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qsCompanyList = null;
        }
        return qsCompanyList;
    }

    /**
     * 广告列表
     */
    public List<AdvertBean> parseAdvertList(String responseStr) {
        List<AdvertBean> advertList = new ArrayList<AdvertBean>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // Entries come from the "advertising" key, kept in array order.
                JSONArray jsonArray = new JSONArray(responseJson.getString("advertising"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String advertInfoStr = jsonArray.getString(i);
                    AdvertBean advertBean = JSON.parseObject(advertInfoStr, AdvertBean.class);
                    advertList.add(advertBean);
                }
            } else {
                advertList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            advertList = null;
        }
        return advertList;
    }

    /**
     * 质量曝光台
     */
    public List<ExposureBean> parseExposureList(String responseStr) {
        List<ExposureBean> exposureList = new ArrayList<ExposureBean>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // Exposure entries come from the "news" key.
                JSONArray jsonArray = new JSONArray(responseJson.getString("news"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String exposureListInfoStr = jsonArray.getString(i);
                    ExposureBean exposureBean = JSON.parseObject(exposureListInfoStr, ExposureBean.class);
                    exposureList.add(exposureBean);
                }
            } else {
                exposureList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exposureList = null;
        }
        return exposureList;
    }

    /**
     * 质量信息公告列表
     */
    public List<QualityBulletinBean> parseQualityBulletinList(String responseStr) {
        List<QualityBulletinBean> qualityBulletinList = new ArrayList<QualityBulletinBean>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // Here "unsafe" must be an array; the same key read as one object is handled by
                // parseUnsafeZlgg.
                JSONArray jsonArray = new JSONArray(responseJson.getString("unsafe"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String qualityListInfoStr = jsonArray.getString(i);
                    QualityBulletinBean qualityBean = JSON.parseObject(qualityListInfoStr, QualityBulletinBean.class);
                    qualityBulletinList.add(qualityBean);
                }
            } else {
                qualityBulletinList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qualityBulletinList = null;
        }
        return qualityBulletinList;
    }

    /**
     * 群众举报
     */
    public List<PeopleReportBean> parsePeopleReportList(String responseStr) {
        List<PeopleReportBean> peopleReportList = new ArrayList<PeopleReportBean>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // Report entries come from the "report" key.
                JSONArray jsonArray = new JSONArray(responseJson.getString("report"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String peopleReportListInfoStr = jsonArray.getString(i);
                    PeopleReportBean peopleBean = JSON.parseObject(peopleReportListInfoStr, PeopleReportBean.class);
                    peopleReportList.add(peopleBean);
                }
            } else {
                peopleReportList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            peopleReportList = null;
        }
        return peopleReportList;
    }

    /**
     * 解析精品推荐条目
     */
    public List<JPTJV4ListBean> parseJptjList(String responseStr) {
        List<JPTJV4ListBean> RecommandList = new ArrayList<JPTJV4ListBean>();
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            String status = responseJson.getString("status");
            if (status.equals("0")) {
                // The key must match the response text exactly. A different spelling makes
                // getString throw, and the method returns null.
                JSONArray jsonArray = new JSONArray(responseJson.getString("recommand"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    String recommandStr = jsonArray.getString(i);
                    JPTJV4ListBean recommandBean = JSON.parseObject(recommandStr, JPTJV4ListBean.class);
                    RecommandList.add(recommandBean);
                }
            } else {
                RecommandList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            RecommandList = null;
        }
        return RecommandList;
    }
}
