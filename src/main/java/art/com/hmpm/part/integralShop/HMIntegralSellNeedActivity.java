package art.com.hmpm.part.integralShop;

/**
 * Publishes a transfer demand (demandType 1) for the issuer in the "issuerId" extra; the quantity
 * must not exceed the user's integral.
 */
public class HMIntegralSellNeedActivity extends HMIntegralBuyNeedActivity {

    {
        demandType = 1;
    }
}
