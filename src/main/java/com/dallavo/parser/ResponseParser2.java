/*
 * Maps the server's JSON replies for prize draws, goods, orders, region pickers, addresses, score
 * history, daily tasks, news, reports and comments onto beans. Each method reads its payload from
 * the first object of a JSON array, except parseYuExponent, which visits every element. Results
 * are created before parsing and errors are swallowed, so callers usually get whatever was filled
 * in before the first missing key or bad value; only parseGoodsList answers failure with null.
 * Methods share no state and may be called in any order.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.CitySelectBean;
import com.dallavo.bean.CommentListItemBean;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.bean.Yu_Exponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回结果解析
 */
public class ResponseParser2 {
	/**
	 * 抽奖结果
	 */
	public static GuaJiangResultBean parseGuaJiangResult(String json) {
		// Created before parsing, so a failed reply still yields a bean: fields set before the
		// failing key keep their values and the rest stay at defaults.
		GuaJiangResultBean bean = new GuaJiangResultBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			String status = jObj.getString("status");
			bean.setStatus(status);
			String orderId = jObj.getString("orderId");
			bean.setOrderId(orderId);
			String orderTip = jObj.getString("orderTip");
			bean.setOrderTip(orderTip);

			// Goods fields come from a nested object; if it is missing, status, orderId and
			// orderTip are already set but the goods fields are not.
			JSONObject obj = jObj.getJSONObject("ExchangeGoods");

			String goodsName = obj.getString("goodsName");
			bean.setGoodsName(goodsName);
			
			String goodsType = obj.getString("goodsType");
			bean.setGoodsType(goodsType);
			
			// getInt accepts numbers and numeric strings and truncates fractions, so 2.7 gives 2;
			// a non-numeric string throws and leaves cost, pv1 and pv2 unset.
			int cost = obj.getInt("cost");
			bean.setCost(cost);
			
			int pv1 = obj.getInt("pv1");
			bean.setPv1(pv1);
			
			int pv2 = obj.getInt("pv2");
			bean.setPv2(pv2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * 活动规则
	 */
	public static RuleOfGoodsBean parseRuleOfGoods(String json) {
		RuleOfGoodsBean bean = new RuleOfGoodsBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			String status = jObj.getString("status");
			bean.setStatus(status);
			
			String ruleDesc = jObj.getString("RuleDesc");
			bean.setRuleDesc(ruleDesc);
			
			// Without this array, status and rule text are set but the goods list is never
			// assigned.
			JSONArray orderDetails = jObj.getJSONArray("ExchangeOrderDetail");
			
			List<GoodsDetailBean> list = new ArrayList<GoodsDetailBean>();
			for(int i=0; i<orderDetails.length(); i++){
				JSONObject obj = orderDetails.getJSONObject(i);
				GoodsDetailBean goods = new GoodsDetailBean();
				
				String userName = obj.getString("userName");
				goods.setUserName(userName);

				String goodsName = obj.getString("goodsName");
				goods.setGoodsName(goodsName);
				
				list.add(goods);
			}
			
			// Assigned only after the whole loop succeeds, so one bad element drops every entry
			// parsed before it, unlike the list methods below that keep a partial list.
			bean.setGoodsList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}
	/**
	 * 解析status
	 */
	public static StatuesBean parseStatues(String json) {
		StatuesBean bean = new StatuesBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			String status = obj.getString("status");
			// On failure status is never set, so callers see the bean's default rather than an
			// error code.
			bean.setStatus(status);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}

	/**
	 * 参数为status，addScore
	 */
	public static StatuesBean parseStatusAndScore(String json) {
		StatuesBean bean = new StatuesBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			String status = obj.getString("status");
			bean.setStatus(status);

			// addScore is optional; getString turns a numeric value such as 5 into "5".
			if (obj.has("addScore")) {

				String score = obj.getString("addScore");

				bean.setScore(score);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}
	/**
	 * 商品详情
	 */
	public static GoodsDetailBean parseGoodsDetail(String json) {
		GoodsDetailBean bean = new GoodsDetailBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj0 = jsonArray.getJSONObject(0);
			// The payload sits in a nested goodsDetail object and no status is checked; every
			// field is read as a string, so numeric fields like cost arrive as text.
			JSONObject obj = obj0.getJSONObject("goodsDetail");
			

			String codeCount = obj.getString("codeCount");

		
			bean.setCodeCount(codeCount);
			
			String content = obj.getString("content");
			bean.setContent(content);
			String cost = obj.getString("cost");
			bean.setCost(cost);
			String goodsName = obj.getString("goodsName");
			bean.setGoodsName(goodsName);
			String goodsType = obj.getString("goodsType");
			bean.setGoodsType(goodsType);
			String goods_code = obj.getString("goods_code");
			bean.setGoods_code(goods_code);
			String id = obj.getString("id");
			bean.setId(id);
			String idealCost = obj.getString("idealCost");
			bean.setIdealCost(idealCost);
			String imgUrl = obj.getString("imgUrl");
			bean.setImgUrl(imgUrl);
			String probabilitys = obj.getString("probabilitys");
			bean.setProbabilitys(probabilitys);
			String pv1 = obj.getString("pv1");
			bean.setPv1(pv1);
			String pv2 = obj.getString("pv2");
			bean.setPv2(pv2);
			String rownum = obj.getString("rownum");
			bean.setRownum(rownum);
			String ruleDesc = obj.getString("ruleDesc");
			bean.setRuleDesc(ruleDesc);
			String supplier = obj.getString("supplier");
			bean.setSupplier(supplier);
			String supplierGoodsCode = obj.getString("supplierGoodsCode");
			bean.setSupplierGoodsCode(supplierGoodsCode);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}
	/**
	 * 下单
	 */
	public static GoodsOrderBean parseGoodsOrder(String json) {
		GoodsOrderBean bean = new GoodsOrderBean();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			String status = obj.getString("status");
			bean.setStatus(status);
			String orderTip = obj.getString("orderTip");
			bean.setOrderTip(orderTip);
			String orderId = obj.getString("orderId");
			bean.setOrderId(orderId);

			// Read last, so a reply without orderTime still carries status, tip and id.
			String orderTime = obj.getString("orderTime");
			bean.setOrderTime(orderTime);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bean;
	}
	/**
	 * 解析省份
	 */
	public static List<CitySelectBean> parseProvinceList(String json) {
		List<CitySelectBean> list = new ArrayList<CitySelectBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			// Each element needs both keys; the first one missing stops the loop and the provinces
			// read so far are returned.
			JSONArray provinceArray = obj.getJSONArray("provinceList");
			for (int i = 0; i < provinceArray.length(); i++) {
				CitySelectBean bean = new CitySelectBean();
				JSONObject jObj = provinceArray.getJSONObject(i);
				String province = jObj.getString("province");
				bean.setProvince(province);
				String provinceId = jObj.getString("provinceId");
				bean.setProvinceId(provinceId);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析城市
	 */
	public static List<CitySelectBean> parseCityList(String json) {
		List<CitySelectBean> list = new ArrayList<CitySelectBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			// Reads cityList despite the variable name; each city also carries its provinceId.
			JSONArray provinceArray = obj.getJSONArray("cityList");
			for (int i = 0; i < provinceArray.length(); i++) {
				CitySelectBean bean = new CitySelectBean();
				JSONObject jObj = provinceArray.getJSONObject(i);
				String city = jObj.getString("city");
				bean.setCity(city);
				String cityId = jObj.getString("cityId");
				bean.setCityId(cityId);
				String provinceId = jObj.getString("provinceId");
				bean.setProvinceId(provinceId);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析县
	 */
	public static List<CitySelectBean> parseCountyList(String json) {
		List<CitySelectBean> list = new ArrayList<CitySelectBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			// Reads countyList; each county also carries its cityId.
			JSONArray provinceArray = obj.getJSONArray("countyList");
			for (int i = 0; i < provinceArray.length(); i++) {
				CitySelectBean bean = new CitySelectBean();
				JSONObject jObj = provinceArray.getJSONObject(i);
				String county = jObj.getString("county");
				bean.setCounty(county);
				String countyId = jObj.getString("countyId");
				bean.setCountyId(countyId);
				String cityId = jObj.getString("cityId");
				bean.setCityId(cityId);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析地址
	 */
	public static List<AddressListBean> parseAddressList(String json) {
		List<AddressListBean> list = new ArrayList<AddressListBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj = jsonArray.getJSONObject(0);
			// All thirteen keys are required per address; primaryAddress stays a raw string and is
			// not converted to a boolean.
			JSONArray addressArray = obj.getJSONArray("addressList");
			for (int i = 0; i < addressArray.length(); i++) {
				AddressListBean bean = new AddressListBean();
				JSONObject jObj = addressArray.getJSONObject(i);
				String address = jObj.getString("address");
				bean.setAddress(address);
				String city = jObj.getString("city");
				bean.setCity(city);
				String county = jObj.getString("county");
				bean.setCounty(county);
				String email = jObj.getString("email");
				bean.setEmail(email);
				String id = jObj.getString("id");
				bean.setId(id);
				String mobile = jObj.getString("mobile");
				bean.setMobile(mobile);
				String phone = jObj.getString("phone");
				bean.setPhone(phone);
				String primaryAddress = jObj.getString("primaryAddress");
				bean.setPrimaryAddress(primaryAddress);
				String province = jObj.getString("province");
				bean.setProvince(province);
				String receiverName = jObj.getString("receiverName");
				bean.setReceiverName(receiverName);
				String shortName = jObj.getString("shortName");
				bean.setShortName(shortName);
				String userId = jObj.getString("userId");
				bean.setUserId(userId);
				String userName = jObj.getString("userName");
				bean.setUserName(userName);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 神器指数
	 */
	public static Yu_Exponent parseYuExponent(String json) {
		Yu_Exponent exponent = new Yu_Exponent();
		try {
			JSONArray jsonArray = new JSONArray(json);
			// Every element writes into the same bean, so the last element's precaution values
			// win; an empty array returns the bean untouched.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				JSONObject precaution = obj.getJSONObject("precaution");

				String date = precaution.getString("beginDate");
				exponent.setBeginDate(date);

				date = precaution.getString("endDate");
				exponent.setEndDate(date);

				int count = precaution.getInt("expenditureCauton");
				exponent.setExpenditureCauton(count);

				count = precaution.getInt("exposureColumn");
				exponent.setExposureColumn(count);

				count = precaution.getInt("massesReport");
				exponent.setMassesReport(count);

				count = precaution.getInt("productRecall");
				exponent.setProductRecall(count);

				count = precaution.getInt("qualityNotice");
				exponent.setQualityNotice(count);

				// The mediaReport count is stored through setMeitibaodao.
				count = precaution.getInt("mediaReport");
				exponent.setMeitibaodao(count);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return exponent;
	}

	/**
	 * 积分记录列表
	 */
	public static List<ScoreHistoryBean> parseScoreHistory(String json) {
		List<ScoreHistoryBean> list = new ArrayList<ScoreHistoryBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject obj1 = jsonArray.getJSONObject(0);
			// Each history entry holds day totals plus a nested scoreDetail array, whose rows are
			// stored as task beans using their time, score and title fields.
			JSONArray jsonArray2 = obj1.getJSONArray("ScoreHistory");
			for (int i = 0; i < jsonArray2.length(); i++) {

				JSONObject obj = (JSONObject) jsonArray2.get(i);
				ScoreHistoryBean bean = new ScoreHistoryBean();
				String sumScore = obj.getString("sumScore");
				bean.setSumScore(sumScore);

				String earnScore = obj.getString("earnScore");
				bean.setEarnScore(earnScore);

				String payScore = obj.getString("payScore");
				bean.setPayScore(payScore);

				String scoreDate = obj.getString("scoreDate");
				bean.setScoreDate(scoreDate);

				JSONArray scoreDetail = obj.getJSONArray("scoreDetail");

				List<TodayTaskBean> scoreDetailList = new ArrayList<TodayTaskBean>();

				for (int j = 0; j < scoreDetail.length(); j++) {
					JSONObject jo = (JSONObject) scoreDetail.get(j);
					TodayTaskBean task = new TodayTaskBean();

					String createtime = jo.getString("createtime");
					task.setTime(createtime);

					// Read as int then turned to text: 5 and "5" both give "5", 5.9 gives "5"; a
					// non-numeric value throws and ends parsing.
					String score = jo.getInt("score") + "";
					task.setScore(score);

					String source = jo.getString("source");
					task.setTitle(source);

					scoreDetailList.add(task);
				}
				bean.setScoreDetailList(scoreDetailList);

				// Added only after all its detail rows parse, so a bad row drops this entry and
				// every later one.
				list.add(bean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 今日任务列表
	 */
	public static List<TodayTaskBean> parseTodayTasks(String json) {

		List<TodayTaskBean> list = new ArrayList<TodayTaskBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			// Read with getInt, so both 0 and "0" count as success; any other value returns an
			// empty list.
			int status = jObj.getInt("status");
			
			if (status == 0) // 成功
			{	
				JSONArray jsonArray2 = jObj.getJSONArray("ScoreSourceDaily");
				for (int i = 0; i < jsonArray2.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray2.get(i);
					TodayTaskBean bean = new TodayTaskBean();

					String sourceName = obj.getString("activityUrl");
					bean.setActivityUrl(sourceName);

					sourceName = obj.getString("sourceName");
					bean.setTitle(sourceName);

					int finished = obj.getInt("finished");
					bean.setFinished(finished);

					String score = obj.getString("score");

					bean.setScore(score);

					String activityName = obj.getString("activityName");

					bean.setActivityName(activityName);

					String url = obj.getString("url");
					bean.setUrl(url);
					String defaultImgUrl = obj.getString("defaultImgUrl");
					bean.setDefaultImgUrl(defaultImgUrl);
					
					
					
					int taskType = obj.getInt("taskType");

					bean.setTaskType(taskType);

					// get throws when redirectType is absent, ending the loop; the raw value is
					// fetched only to test it against the empty string.
					Object p = obj.get("redirectType");

					// 空字符串按0处理，数字或数字字符串按其值处理
					if ("".equals(p)) {
						bean.setRedirectType(0);
					} else {
						// A non-numeric string throws here, so this task and every later one are
						// left out of the returned list.
						int redirectType = obj.getInt("redirectType");
						bean.setRedirectType(redirectType);

					}

					String imgUrl = obj.getString("imgUrl");

					bean.setImgUrl(imgUrl);


					list.add(bean);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * 资讯
	 */
	public static List<YuExponet_DetailBean> parseNewsList(String json) {
		List<YuExponet_DetailBean> list = new ArrayList<YuExponet_DetailBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			// id and damageDegree go through getInt, so a non-numeric value in either stops the
			// list at that item.
			JSONArray jsonArray2 = jObj.getJSONArray("news");
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray2.get(i);
				YuExponet_DetailBean bean = new YuExponet_DetailBean();

				String title = obj.getString("title");
				bean.setTitle(title);

				String imageUrl = obj.getString("imageUrl");
				bean.setImageUrl(imageUrl);

				String summary = obj.getString("summary");
				bean.setSummary(summary);

				String newsKind = obj.getString("newsKind");
				bean.setNewsKind(newsKind);

				String createtime = obj.getString("createtime");
				bean.setCreatetime(createtime);
				int damageDegree = obj.getInt("damageDegree");
				bean.setDamageDegree(damageDegree);
				String content = obj.getString("content");
				bean.setContent(content);
				String region = obj.getString("region");
				bean.setRegion(region);
				int id = obj.getInt("id");
				bean.setId(id);
				String categoryId = obj.getString("categoryId");
				bean.setCategoryId(categoryId);

				String url = obj.getString("url");
				bean.setUrl(url);
				String category = obj.getString("category");
				bean.setCategory(category);

				String urlId = obj.getString("urlId");
				bean.setUrlId(urlId);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 不安全
	 */
	public static List<YuExponet_DetailBean> parseUnsafeList(String json) {
		List<YuExponet_DetailBean> list = new ArrayList<YuExponet_DetailBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			JSONArray jsonArray2 = jObj.getJSONArray("unsafe");
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray2.get(i);
				YuExponet_DetailBean bean = new YuExponet_DetailBean();

				// These items reuse the news detail bean: name fills both title and name, province
				// fills region, publishTime fills time.
				String productImage = obj.getString("productImage");
				bean.setProductImage(productImage);
				String nonconformance = obj.getString("nonconformance");
				bean.setNonconformance(nonconformance);
				String fakeTypeId = obj.getString("fakeTypeId");
				bean.setFakeTypeId(fakeTypeId);
				String batchNumber = obj.getString("batchNumber");
				bean.setBatchNumber(batchNumber);
				int damageDegree = obj.getInt("damageDegree");
				bean.setDamageDegree(damageDegree);

				String province = obj.getString("province");
				bean.setRegion(province);

				String category = obj.getString("category");
				bean.setCategory(category);

				String name = obj.getString("name");
				bean.setTitle(name);

				String guid = obj.getString("guid");
				bean.setGuid(guid);

				int id = obj.getInt("id");
				bean.setId(id);
				String publishTime = obj.getString("publishTime");
				bean.setTime(publishTime);
				String productName = obj.getString("name");
				bean.setName(productName);
				String checkResult = obj.getString("checkResult");
				bean.setResult(checkResult);
				String checkUnit = obj.getString("checkUnit");
				bean.setJianyan_company(checkUnit);
				// productName is reused for three different keys, each passed straight to its own
				// setter.
				productName = obj.getString("samplUnit");
				bean.setBeichoujian_company(productName);
				productName = obj.getString("manufacturer");
				bean.setShengchan_company(productName);
				productName = obj.getString("specification");
				bean.setGuige(productName);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * 举报列表
	 */
	public static List<YuExponet_DetailBean> parseReportList(String json) {
		List<YuExponet_DetailBean> list = new ArrayList<YuExponet_DetailBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			JSONArray jsonArray2 = jObj.getJSONArray("report");
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray2.get(i);
				YuExponet_DetailBean bean = new YuExponet_DetailBean();

				// isNull is true both when checkResult is absent and when it is JSON null; either
				// way the fixed fallback text is stored.
				if (obj.isNull("checkResult")) {
				    bean.setResult("不合格");
				} else {
				String result = obj.getString("checkResult");
				bean.setResult(result);
				}
				String reportImage1 = obj.getString("reportImage1");
				bean.setReportImage1(reportImage1);
				
				String commodityName = obj.getString("commodityName");
				bean.setCommodityName(commodityName);
				
				int damageDegree = obj.getInt("damageDegree");
				bean.setDamageDegree(damageDegree);
				
				String reportContent = obj.getString("reportContent");
				bean.setReportContent(reportContent);
				
				String userName = obj.getString("userName");
				bean.setUserName(userName);
				
				String userNamePhoto = obj.getString("userNamePhoto");
				bean.setUserNamePhoto(userNamePhoto);
				
				String pingjiaCount = obj.getString("pingjiaCount");
				bean.setPingjiaCount(pingjiaCount);
				
				String pingjiaUserNamePhoto = obj.getString("pingjiaUserNamePhoto");
				bean.setPingjiaUserNamePhoto(pingjiaUserNamePhoto);
				
				String pingjiaUserName = obj.getString("pingjiaUserName");
				bean.setPingjiaUserName(pingjiaUserName);
				
				String pingjiaContent = obj.getString("pingjiaContent");//评论
				bean.setPingjiaContent(pingjiaContent);
				
				// commodityManufacture is read twice and stored in two fields, here and again as
				// the producer below.
				String commodityManufacture = obj.getString("commodityManufacture");
				bean.setBeichoujian_company(commodityManufacture);
				
				String reportSource = obj.getString("reportSource");
				bean.setJianyan_company(reportSource);
				
				String reportArea = obj.getString("reportArea");//省份
				bean.setRegion(reportArea);
				
				String createtime = obj.getString("createtime");
				bean.setTime(createtime);
				
				String commoditySpecification = obj.getString("commoditySpecification"); //规格
				bean.setGuige(commoditySpecification);
				
				commodityManufacture = obj.getString("commodityManufacture");//生产企业
				bean.setShengchan_company(commodityManufacture);
				
				String category = obj.getString("category");//种类
				bean.setCategory(category);
				
				String pici = obj.getString("batchNumber"); //批次
				bean.setPici(pici);
				
				int id = obj.getInt("id");
				bean.setId(id);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}
	//-----------商品列表
	public static List<GoodsDetailBean> parseGoodsList(String json) {
		// Here null means failure: a status other than "0" or any JSONException gives null, while
		// an empty goodsList gives an empty list.
		List<GoodsDetailBean> list = new ArrayList<GoodsDetailBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			String status = jObj.getString("status");
			
			if (status.equals("0")) // 成功
			{	
				JSONArray jsonArray2 = jObj.getJSONArray("goodsList");
				for (int i = 0; i < jsonArray2.length(); i++) {
					// The cast sits outside the JSONException catch, so a non-object element
					// throws ClassCastException to the caller.
					JSONObject obj = (JSONObject) jsonArray2.get(i);

					String goodsName = obj.getString("goodsName");
					String id = obj.getString("id");
					String imgUrl = obj.getString("imgUrl");
					String largeImgUrl = obj.getString("largeImgUrl");
					String redirectUrl = obj.getString("redirectUrl");
					String title = obj.getString("title");
					String activityName = obj.getString("activityName");
					
					// All eleven keys are required; a missing one raises JSONException and the
					// whole result becomes null, discarding goods already parsed.
					String pv1 = obj.getString("pv1");
					String pv2 = obj.getString("pv2");
					
					String goodsType = obj.getString("goodsType");
					
					String ruleDesc = obj.getString("ruleDesc");

					
					GoodsDetailBean bean = new GoodsDetailBean();
					bean.setGoodsName(goodsName);
					bean.setId(id);
					bean.setImgUrl(imgUrl);
					bean.setLargeImgUrl(largeImgUrl);
					bean.setRedirectUrl(redirectUrl);
					bean.setTitle(title);
					
					bean.setActivityName(activityName);
							
					bean.setPv1(pv1);
					bean.setPv2(pv2);

					bean.setGoodsType(goodsType);
					bean.setRuleDesc(ruleDesc);
					
					list.add(bean);
				}

			}else
			{
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;		
		}
		return list;
	}

	/**获取评论列表
	 */
	public static List<CommentListItemBean> parseCommentList(String json) {
		List<CommentListItemBean> list = new ArrayList<CommentListItemBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jObj = jsonArray.getJSONObject(0);
			
			JSONArray jsonArray2 = jObj.getJSONArray("ratingList");
			for (int i = 0; i < jsonArray2.length(); i++) {
				
				// This instance only supplies its class to fastjson, which builds the returned
				// model from the element's JSON text by matching keys to bean properties.
				CommentListItemBean bean = new CommentListItemBean();
				
				// Serializing each org.json element back to text lets fastjson parse it
				// independently.
				String commentString = ((JSONObject) jsonArray2.get(i)).toString();
				CommentListItemBean model = JSON.parseObject(commentString, bean.getClass());
				list.add(model);
			}
		}catch (Exception e) {
				e.printStackTrace();
		}
		return list;
	}

}
