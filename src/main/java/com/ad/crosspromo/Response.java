/*
 * Builds an in-memory model of a promo feed from JSON. Both constructors hand the input to parse,
 * which fills three lists: video entries (each with its own list of variants), banners and
 * interstitials, with one plain holder per array element. Every key is read with the throwing
 * getters, so a missing or mistyped field aborts construction with a JSONException, and no partly
 * built Response reaches the caller.
 */
package com.ad.crosspromo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Response
{
	/**
	 * One element of a video entry's videos array, copied field by field.
	 */
	class VideoVariant
	{
		Integer		bitrate;
		Integer		h;
		String		video_type;
		String		video_url;
		Integer		w;
	}

	class Video
	{
		String			click_stat;
		Integer		h;
		String		img;
		String		imp_stat;
		String		market_url;
		Integer		w;
		Integer		weight;
		/**
		 * Initialised here, but parse replaces it with a fresh list for every parsed entry.
		 */
		List<VideoVariant> videos = new ArrayList<VideoVariant>();
	}

	class Interstitial
	{
		public String		click_stat;
		public Integer		h;
		public String		img;
		public String		imp_stat;
		String		market_url;
		public Integer		w;
		public Integer		weight;
	}

	class Banner
	{
		public String		click_stat;
		public Integer		h;
		public String		img;
		public String		imp_stat;
		String		market_url;
		/**
		 * Only banners carry r. parse requires it as an integer, so a banner without it fails the
		 * whole parse.
		 */
		public Integer		r;
		public Integer		w;
		public Integer		weight;
	}

	final List<Video> video = new ArrayList<Video>();

	List<Interstitial> interstitial = new ArrayList<Interstitial>();

	List<Banner> banners = new ArrayList<Banner>();

	Response(String jsonString) throws JSONException
	{
		parse(new JSONObject(jsonString));
	}

	Response(JSONObject jsonObject) throws JSONException
	{
		parse(jsonObject);
	}

	/**
	 * The arrays are read in the order video, banners, interstitial. All three keys must exist,
	 * though an empty array just leaves its list empty.
	 */
	private void parse(JSONObject json) throws NullPointerException, JSONException
	{

		JSONArray vja = json.getJSONArray("video");
		for(int i = 0; i < vja.length(); i++)
		{
			JSONObject vjo = vja.getJSONObject(i);
			Video v = new Video();
			// Entries are added before their fields are set. This does no harm, because an
			// exception here propagates out of the constructor and the object is discarded.
			video.add(v);

			v.w = vjo.getInt("w");
			v.h = vjo.getInt("h");
			v.market_url = vjo.getString("market_url");
			List<VideoVariant> videos = new ArrayList<VideoVariant>();
			v.videos = videos;
			JSONArray vsja = vjo.getJSONArray("videos");
			for(int j = 0; j < vsja.length(); j++)
			{
				JSONObject vsjo = vsja.getJSONObject(j);
				VideoVariant variant = new VideoVariant();
				videos.add(variant);

				variant.video_type = vsjo.getString("video_type");
				variant.bitrate = vsjo.getInt("bitrate");
				variant.w = vsjo.getInt("w");
				variant.h = vsjo.getInt("h");
				variant.video_url = vsjo.getString("video_url");
			}
			v.weight = vjo.getInt("weight");
			v.click_stat = vjo.getString("click_stat");
			v.img = vjo.getString("img");
			v.imp_stat = vjo.getString("imp_stat");

		}

		JSONArray bja = json.getJSONArray("banners");
		for(int i = 0; i < bja.length(); i++)
		{

			JSONObject bjo = bja.getJSONObject(i);
			Banner b = new Banner();
			banners.add(b);
			b.w = bjo.getInt("w");
			b.h = bjo.getInt("h");
			b.imp_stat = bjo.getString("imp_stat");
			b.weight = bjo.getInt("weight");
			b.click_stat = bjo.getString("click_stat");
			b.img = bjo.getString("img");
			b.r = bjo.getInt("r");
			b.market_url = bjo.getString("market_url");
		}

		JSONArray ija = json.getJSONArray("interstitial");
		for(int i = 0; i < ija.length(); i++)
		{
			JSONObject ijo = ija.getJSONObject(i);
			Interstitial intr = new Interstitial();
			interstitial.add(intr);
			intr.w = ijo.getInt("w");
			intr.h = ijo.getInt("h");
			intr.imp_stat = ijo.getString("imp_stat");
			intr.weight = ijo.getInt("weight");
			intr.click_stat = ijo.getString("click_stat");
			intr.img = ijo.getString("img");
			intr.market_url = ijo.getString("market_url");
		}

	}
}
