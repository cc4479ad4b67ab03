/*
 * Serializable product record whose values, including prices and counts, are kept as strings with
 * no parsing or checks, plus a list of picture strings and an optional freight record. The freight
 * record FreightInfo groups three fee objects, a CityFee, a TongshengEntity and an EveryFeeBean,
 * so a whole product with its fees serializes as one object graph. Apart from the constructors,
 * every member is a plain setter or getter except toString, which walks the product fields and
 * then the freight record's own toString.
 */
package com.syberia.dreamway.merchant.product.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsBean implements Serializable {

	private String id;
	private String title;
	private String mainpic;
	private ArrayList<String> pics;
	private String guige;
	private String proclass;
	private String brand;
	private String carea;
	private String intro;
	private String pricedw;
	private String huobi;
	private String price;
	private String kcnum;
	private String addtime;
	private String uid;
	private String online;
	private String updatetime;
	private String gysname;
	private String wholesalecite;
	private String pricepf;
	private String qinqiuonline;
	private String pricesc;
	private String prono;
	private String yunfeiid;
    /**
     * Set only through set_yunfei; it stays null for beans made by either constructor until then,
     * and toString prints null in its place.
     */
    private FreightInfo _yunfei;

	public GoodsBean() {
	}

	/**
	 * Sets only the id; all other fields, the picture list and the freight record start as null.
	 */
	public GoodsBean(String id) {
		this.id = id;
	}

	public String getYunfeiid() {
		return yunfeiid;
	}

	public void setYunfeiid(String yunfeiid) {
		this.yunfeiid = yunfeiid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMainpic(String mainpic) {
		this.mainpic = mainpic;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getPics.
	 */
	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public void setProclass(String proclass) {
		this.proclass = proclass;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setCarea(String carea) {
		this.carea = carea;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setPricedw(String pricedw) {
		this.pricedw = pricedw;
	}

	public void setHuobi(String huobi) {
		this.huobi = huobi;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setKcnum(String kcnum) {
		this.kcnum = kcnum;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setGysname(String gysname) {
		this.gysname = gysname;
	}

	public void setWholesalecite(String wholesalecite) {
		this.wholesalecite = wholesalecite;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMainpic() {
		return mainpic;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getGuige() {
		return guige;
	}

	public String getProclass() {
		return proclass;
	}

	public String getBrand() {
		return brand;
	}

	/**
	 * Declared to return Object; the value is the String stored by setCarea, so callers must cast
	 * it to use it as a String, and the same holds for getGysname and getWholesalecite.
	 */
	public Object getCarea() {
		return carea;
	}

	public String getIntro() {
		return intro;
	}

	public String getPricedw() {
		return pricedw;
	}

	public String getHuobi() {
		return huobi;
	}

	public String getPrice() {
		return price;
	}

	public String getKcnum() {
		return kcnum;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getUid() {
		return uid;
	}

	public String getOnline() {
		return online;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public Object getGysname() {
		return gysname;
	}

	public Object getWholesalecite() {
		return wholesalecite;
	}

	public void setPricepf(String pricepf) {
		this.pricepf = pricepf;
	}

	public void setQinqiuonline(String qinqiuonline) {
		this.qinqiuonline = qinqiuonline;
	}

	public void setPricesc(String pricesc) {
		this.pricesc = pricesc;
	}

	public String getPricepf() {
		return pricepf;
	}

	public String getQinqiuonline() {
		return qinqiuonline;
	}

	public String getPricesc() {
		return pricesc;
	}

	public void setProno(String prono) {
		this.prono = prono;
	}

	public void set_yunfei(FreightInfo _yunfei) {
        this._yunfei = _yunfei;
	}

    public String getProno() {
		return prono;
	}

	public FreightInfo get_yunfei() {
        return _yunfei;
	}

	@Override
	public String toString() {
		// Builds a single string from every field; pics is printed with the list's own toString
		// and _yunfei with FreightInfo.toString, which in turn prints its nested fee objects.
		return "GoodsBean{" + "id='" + id + '\'' + ", title='" + title + '\''
				+ ", mainpic='" + mainpic + '\'' + ", pics=" + pics
				+ ", guige='" + guige + '\'' + ", proclass='" + proclass + '\''
				+ ", brand='" + brand + '\'' + ", carea='" + carea + '\''
				+ ", intro='" + intro + '\'' + ", pricedw='" + pricedw + ""
				+ huobi + '\'' + ", price='" + price + ""
				+ kcnum + '\'' + ", addtime='" + addtime + '\'' + ", uid='"
				+ uid + '\'' + ", online='" + online + '\'' + ", updatetime='"
				+ updatetime + '\'' + ", gysname='" + gysname + '\''
				+ ", wholesalecite='" + wholesalecite + '\'' + ", pricepf='"
				+ pricepf + ""
				+ qinqiuonline + '\'' + ", pricesc='" + pricesc + ""
				+ yunfeiid + '\'' + ", prono='" + prono + ""
				+ _yunfei + '}';
	}


    /**
     * Static nested and Serializable, so it is written along with GoodsBean without any reference
     * to an enclosing instance; each of its fee fields must also be Serializable, which the three
     * fee classes here are.
     */
    public static class FreightInfo implements Serializable {

        private String id;
        private String proid;
        private String isfree;
        /**
         * tongcheng, tongsheng and nosheng are distinct types: CityFee and TongshengEntity both
         * hold havenumfree and everyfei, while EveryFeeBean holds only everyfei.
         */
        private CityFee tongcheng;
        private TongshengEntity tongsheng;
        private EveryFeeBean nosheng;

        public void setId(String id) {
            this.id = id;
        }

        public void setProid(String proid) {
            this.proid = proid;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public void setTongcheng(CityFee tongcheng) {
            this.tongcheng = tongcheng;
        }

        public void setTongsheng(TongshengEntity tongsheng) {
            this.tongsheng = tongsheng;
        }

        public void setNosheng(EveryFeeBean nosheng) {
            this.nosheng = nosheng;
        }

        public String getId() {
            return id;
        }

        public String getProid() {
            return proid;
        }

        public String getIsfree() {
            return isfree;
        }

        public CityFee getTongcheng() {
            return tongcheng;
        }

        public TongshengEntity getTongsheng() {
            return tongsheng;
        }

        public EveryFeeBean getNosheng() {
            return nosheng;
        }

        @Override
        public String toString() {
            // nosheng is an EveryFeeBean, which has no toString of its own, so it prints as the
            // default class name and hash code.
            return
                    "" + id + '\'' +
                    ", proid='" + proid + '\'' +
                    ", isfree='" + isfree + '\'' +
                    ", tongcheng=" + tongcheng +
                    ", tongsheng=" + tongsheng +
                    ", nosheng=" + nosheng +
                    '}';
        }
    }

    /**
     * Holds a single everyfei string; unlike the other two fee classes it has no havenumfree field
     * and no toString override.
     */
    public static class EveryFeeBean implements Serializable {
		private String everyfei;

		public void setEveryfei(String everyfei) {
			this.everyfei = everyfei;
		}

		public String getEveryfei() {
			return everyfei;
		}
	}

	/**
	 * Same two string fields as CityFee but a separate type, so a value of one cannot be assigned
	 * to the field typed as the other.
	 */
	public static class TongshengEntity implements Serializable {

		private String havenumfree;
		private String everyfei;

		public void setHavenumfree(String havenumfree) {
			this.havenumfree = havenumfree;
		}

		public void setEveryfei(String everyfei) {
			this.everyfei = everyfei;
		}

		public String getHavenumfree() {
			return havenumfree;
		}

		public String getEveryfei() {
			return everyfei;
		}

		@Override
		public String toString() {
			return "TongshengEntity{" + "havenumfree='" + havenumfree + '\''
					+ ", everyfei='" + everyfei + '\'' + '}';
		}
	}

	/**
	 * Serializable like its siblings so it can be written inside FreightInfo; both values are
	 * strings and are stored without parsing.
	 */
	public static class CityFee implements Serializable {

		private String havenumfree;
		private String everyfei;

		public void setHavenumfree(String havenumfree) {
			this.havenumfree = havenumfree;
		}

		public void setEveryfei(String everyfei) {
			this.everyfei = everyfei;
		}

		public String getHavenumfree() {
			return havenumfree;
		}

		public String getEveryfei() {
			return everyfei;
		}

		@Override
		public String toString() {
			return "CityFee{" + "havenumfree='" + havenumfree + '\''
					+ ", everyfei='" + everyfei + '\'' + '}';
		}
	}


}
