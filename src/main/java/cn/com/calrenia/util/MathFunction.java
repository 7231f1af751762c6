package cn.com.calrenia.util;

public class MathFunction {
	/**
	 * Earth radius in metres; every distance and projection in this class scales by it, so results
	 * come out in metres.
	 */
	private static final double radius = 6370996.81;

	/**
	 * @方法描述 : TODO(角度换算成弧度)
	 * @param @param degree
	 * @param @return
	 * @return double
	 */
	public static double angleToRadin(double degree) {
		return Math.PI * (degree) / 180.0;
	}

	/**
	 * @方法描述 : TODO(弧度换算成角度)
	 * @param @param radin
	 * @param @return
	 * @return double
	 */
	public static double radinToAngle(double radin) {
		return 180.0 * (radin) / Math.PI;
	}

	/**
	 * @方法描述 : TODO(经纬度计算公式)
	 * @param @param x1
	 * @param @param y1
	 * @param @param x2
	 * @param @param y2
	 * @param @return
	 * @return double
	 */
	public static double calculateDis(double x1, double y1, double x2,
			double y2) {
		// Uses colatitude (90 minus latitude) with the spherical law of cosines. x is longitude
		// and y is latitude, both in degrees.
		double My = angleToRadin(90 - (y1));// 求得a点的余纬弧度数
		double Mx = angleToRadin((x1));// 求得a点的经度弧度数
		double Ny = angleToRadin(90 - (y2));// 求得b点的余纬弧度数
		double Nx = angleToRadin((x2));
		// For identical points, rounding can push the acos argument just above 1; it is capped at 1
		// so the distance is 0, not NaN.
		double distance = radius
				* Math.acos(Math.min(1, Math.sin(My) * Math.sin(Ny) * Math.cos(Mx - Nx)
						+ Math.cos(My) * Math.cos(Ny)));
		return distance;
	}

	/**
	 * 利用haversine计算公式 求球面两点间距离
	 * @param @param Longitude1
	 * @param @param Latitude1
	 * @param @param Longitude2
	 * @param @param Latitude2
	 * @param @return
	 * @return double
	 */
	public static double calcDistance(double Longitude1, double Latitude1,
			double Longitude2, double Latitude2) {

		// Haversine form: it stays accurate for short distances, where the acos form loses
		// precision.
		double hsinX = Math.sin((angleToRadin(Longitude1) - angleToRadin(Longitude2)) / 2);
		double hsinY = Math.sin((angleToRadin(Latitude1) - angleToRadin(Latitude2)) / 2);
		double h = hsinY * hsinY + Math.cos(angleToRadin(Latitude1))
				* Math.cos(angleToRadin(Latitude2)) * hsinX * hsinX;
		// Two equal points give h = 0, so the distance is exactly 0.
		double hDistance = 2 * Math.asin(Math.sqrt(h)) * radius;

		return hDistance;

	}
	public static double lngToX(double lng) {  
	    return radius * angleToRadin(lng);  
	}  
	  
	public static double latToY(double lat) {  
	    // Spherical Mercator northing. It grows without bound as latitude nears ±90 degrees; at 90
	    // the tan term diverges.
	    return radius * Math.log(Math.tan(Math.PI / 4 + angleToRadin(lat) / 2));  
	}  
	  
	public static double xToLng(double x) {  
		return radinToAngle((x / radius));
	}  
	  
	public static double yToLat(double y) {  
	    // Inverse of latToY: southern latitudes come back negative.
	    return radinToAngle(2 * Math.atan(Math.pow(Math.E, y / radius)) - Math.PI / 2);
	} 
	/**
	 * @方法描述 : TODO(求一个点到一条线的距离)
	 * @param @param x1
	 * @param @param y1
	 * @param @param x2
	 * @param @param y2
	 * @param @param x0
	 * @param @param y0
	 * @param @return
	 * @return double
	 */
	public static double calculateVetical(double x1, double y1, double x2,
			double y2, double x0, double y0) {
		double A, B, C;
		// A vertical segment (x1 == x2) has no slope: the distance to it is the horizontal one.
		if (x1 == x2)
			return Math.abs(x0 - x1);
		else
			A = (y2 - y1) / (x2 - x1);

		B = -1.0;
		// Line written as A*x - y + C = 0, which is why B is fixed at -1.
		C = y1 - A * x1;

		double distance;
		distance = Math.abs(A * x0 + B * y0 + C)
				/ Math.sqrt(A * A + B * B);

		return distance;
	}

	/**
	 * @方法描述 : TODO(求两条直线夹角)
	 * @param @param Ax
	 * @param @param Ay
	 * @param @param Bx
	 * @param @param By
	 * @param @param Cx
	 * @param @param Cy
	 * @param @return
	 * @return double
	 */
	public static double calcStraightAngle(double Ax, double Ay, double Bx,
			double By, double Cx, double Cy) {
		// 竖直线的斜率为无穷大
		double k1;
		if (Ax == Bx)
			k1 = Double.POSITIVE_INFINITY;
		else
			k1 = (By - Ay) / (Bx - Ax);

		double k2;
		if (Bx == Cx)
			k2 = Double.POSITIVE_INFINITY;
		else
			k2 = (Cy - By) / (Cx - Bx);

		// The difference of the two lines' angles to the x axis, taken as the acute angle, 0 to 90
		// degrees; a vertical line's angle is 90.
		double angle = Math.abs(radinToAngle(Math.atan(k2) - Math.atan(k1)));
		if (angle > 90)
			angle = 180 - angle;

		return angle;
	}

}
