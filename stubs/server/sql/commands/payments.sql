-- Commands of the payment jobs: paying orders and deliveries, and transferring money to a store.
-- Format: stubs/server/README.md. The payment itself goes to the payment pages (.aspx) and apps,
-- which are not here: nothing in this file marks anything paid.

-- The store owner's Alipay account and name (StoreTransferAlipayApp); "null" where not set.
-- Command: GetAliPayAccountByMemberName rows
SELECT AliPayAccount, AliPayName FROM Members WHERE MemberName = ?

-- The store owner's WeChat Pay account and name (Wxpay.StoreTransferWxpayApp).
-- Command: GetWxPayAccountByMemberName rows
SELECT WxPayAccount, WxPayName FROM Members WHERE MemberName = ?
